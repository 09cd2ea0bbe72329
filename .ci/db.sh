#!/usr/bin/env bash
# Starts the local MariaDB if it is down and creates the project's databases and user (through the local socket);
# the test database zalvaza_test is made anew each time.
set -euo pipefail
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
	start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
	for i in $(seq 1 60); do mariadb-admin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS zalvaza CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
DROP DATABASE IF EXISTS zalvaza_test;
CREATE DATABASE zalvaza_test CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS 'zalvaza'@'localhost' IDENTIFIED BY 'zalvaza';
CREATE USER IF NOT EXISTS 'zalvaza'@'127.0.0.1' IDENTIFIED BY 'zalvaza';
GRANT ALL PRIVILEGES ON zalvaza.* TO 'zalvaza'@'localhost', 'zalvaza'@'127.0.0.1';
GRANT ALL PRIVILEGES ON zalvaza_test.* TO 'zalvaza'@'localhost', 'zalvaza'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
