/*
 * Holds either one uploaded file or several, each with its file name and content type, as plain
 * properties for form binding.
 */
package com.zalvaza.web.core.common;

import java.io.File;

/**
 * 上传文件，Struts 按 file.file / file.files 及其 FileName、ContentType 绑定。
 */
public class Upload {
	private File file;
	private String fileFileName;
	private String fileContentType;
	/**
	 * In the multi-file case the three arrays are index-aligned: files[i], filesFileName[i] and
	 * filesContentType[i] describe the same upload, so they must be read together.
	 */
	private File[] files;
	private String[] filesFileName;
	private String[] filesContentType;

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getFileFileName() {
		return fileFileName;
	}

	public void setFileFileName(String fileFileName) {
		this.fileFileName = fileFileName;
	}

	public String getFileContentType() {
		return fileContentType;
	}

	public void setFileContentType(String fileContentType) {
		this.fileContentType = fileContentType;
	}

	public File[] getFiles() {
		return files;
	}

	public void setFiles(File[] files) {
		this.files = files;
	}

	public String[] getFilesFileName() {
		return filesFileName;
	}

	public void setFilesFileName(String[] filesFileName) {
		this.filesFileName = filesFileName;
	}

	public String[] getFilesContentType() {
		return filesContentType;
	}

	public void setFilesContentType(String[] filesContentType) {
		this.filesContentType = filesContentType;
	}
}
