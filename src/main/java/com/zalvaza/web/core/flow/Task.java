/*
 * Maps workflow task rows in TB_TASK. Each row records which business record and program a task
 * belongs to, the node it sits on, who started it, and who handled it and when. Its status moves
 * it from pending to done, and getCriteriaQuery builds the list query by status and program.
 */
package com.zalvaza.web.core.flow;

import com.zalvaza.web.core.bean.CommonId;
import com.zalvaza.web.core.system.Program;

import java.util.HashSet;
import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

/**
 * 工作流任务表：业务记录在某个流程节点上的一次处理。
 */
@Entity
@Table(name = "TB_TASK")
public class Task extends CommonId {
	private static final long serialVersionUID = -3817504455871690468L;

	/**
	 * bussId is a bare id rather than a mapped association, so the mapping neither loads nor
	 * checks the record it names.
	 */
	@Column(name = "buss_id")
	private Long bussId;			//业务记录id
	@ManyToOne(targetEntity = Program.class)
	@JoinColumn(name = "program")
	private Program program;		//所属业务模块
	private Integer process;		//流程节点id
	@Column(name = "process_name", length = 100)
	private String processName;		//流程节点名称
	/** 1 待办, 2 同节点已由他人处理, 3 已办 */
	@Column(name = "status", length = 1)
	private String status;			//状态
	@Column(name = "sponsor", length = 50)
	private String sponsor;			//发起人
	/**
	 * Sponsor and handler are each kept twice: as a name of at most 50 characters and as a Long
	 * id.
	 */
	@Column(name = "sponsor_id")
	private Long sponsorId;			//发起人id
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "sponsor_date")
	private Date sponsorDate;		//发起时间
	@Column(name = "handler_user", length = 50)
	private String handlerUser;		//处理人
	@Column(name = "handler_id")
	private Long handlerId;			//处理人id
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "handler_date")
	private Date handlerDate;		//处理时间

	/**
	 * Users who may handle this task, used by criteria ("handlers"). Rows are saved as
	 * TaskHandler entities and removed with the task. Deliberately no getter: json-lib would
	 * walk task -> handlers -> task endlessly.
	 */
	@OneToMany(cascade = CascadeType.REMOVE, mappedBy = "task", targetEntity = TaskHandler.class)
	private Set<TaskHandler> handlers = new HashSet<TaskHandler>();

	public Long getBussId() {
		return bussId;
	}

	public void setBussId(Long bussId) {
		this.bussId = bussId;
	}

	public Program getProgram() {
		return program;
	}

	public void setProgram(Program program) {
		this.program = program;
	}

	public Integer getProcess() {
		return process;
	}

	public void setProcess(Integer process) {
		this.process = process;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSponsor() {
		return sponsor;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}

	public Long getSponsorId() {
		return sponsorId;
	}

	public void setSponsorId(Long sponsorId) {
		this.sponsorId = sponsorId;
	}

	public Date getSponsorDate() {
		return sponsorDate;
	}

	public void setSponsorDate(Date sponsorDate) {
		this.sponsorDate = sponsorDate;
	}

	public String getHandlerUser() {
		return handlerUser;
	}

	public void setHandlerUser(String handlerUser) {
		this.handlerUser = handlerUser;
	}

	public Long getHandlerId() {
		return handlerId;
	}

	public void setHandlerId(Long handlerId) {
		this.handlerId = handlerId;
	}

	public Date getHandlerDate() {
		return handlerDate;
	}

	public void setHandlerDate(Date handlerDate) {
		this.handlerDate = handlerDate;
	}

	/**
	 * Joins the program as alias "p" (the task lists sort "programName" as "p.name"). Filters by
	 * status and by program id when the query holds them; a null query matches every task.
	 */
	public static DetachedCriteria getCriteriaQuery(Task query) {
		DetachedCriteria dc = DetachedCriteria.forClass(Task.class);
		// createAlias joins program as an inner join by default, so tasks whose program is null
		// never appear in this query's results.
		dc.createAlias("program", "p");
		if (query != null) {
			// An empty status string adds no filter, the same as null; status 1 returns only
			// pending tasks.
			if (query.getStatus() != null && !"".equals(query.getStatus())) {
				dc.add(Restrictions.eq("status", query.getStatus()));
			}
			// The program filter needs only the id, so a Program holding just its id is enough.
			if (query.getProgram() != null && query.getProgram().getId() != null) {
				dc.add(Restrictions.eq("p.id", query.getProgram().getId()));
			}
		}
		return dc;
	}

	/**
	 * Display name for the table, not TB_TASK.
	 */
	@Override
	public String getTableName() {
		return "工作流任务表";
	}
}
