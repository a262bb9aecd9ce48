#!/usr/bin/env bash
# Installs (from Debian) and starts what the program and its tests need, as root: MariaDB, Redis,
# RabbitMQ; creates the database and loads the schema; builds the code and starts the stand-in of
# the platform's other services and DingTalk (stubs/). Safe to run again.
set -euo pipefail
cd "$(dirname "$0")/.."
export DEBIAN_FRONTEND=noninteractive PATH="$PATH:/usr/sbin:/sbin"
STUB_PORT=${STUB_PORT:-18090}

need=()
command -v mariadbd >/dev/null || command -v mysqld >/dev/null || need+=(mariadb-server)
command -v redis-server >/dev/null || need+=(redis-server)
command -v rabbitmq-server >/dev/null || need+=(rabbitmq-server)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -q
  apt-get install -y -q "${need[@]}"
fi

mysqladmin ping >/dev/null 2>&1 || service mariadb start
redis-cli ping >/dev/null 2>&1 || service redis-server start
rabbitmqctl status >/dev/null 2>&1 || service rabbitmq-server start
rabbitmqctl await_startup

mysql -e "CREATE DATABASE IF NOT EXISTS cpis DEFAULT CHARACTER SET utf8mb4;
  CREATE USER IF NOT EXISTS 'cpis'@'localhost' IDENTIFIED BY 'cpis';
  GRANT ALL ON cpis.* TO 'cpis'@'localhost';"
mysql cpis < src/main/resources/db/schema.sql

if ! curl -s -o /dev/null "http://localhost:$STUB_PORT/"; then
  mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
  mkdir -p target
  # started with no inherited descriptors beyond the standard ones, so it holds no caller's lock
  (exec 3>&- 4>&- 5>&- 6>&- 7>&- 8>&- 9>&-
  STUB_PORT=$STUB_PORT nohup java -cp "target/classes:$(cat target/classpath.txt)" stubs.platform.PlatformStandIn \
    > target/stand-in.log 2>&1 &)
  for _ in $(seq 1 60); do
    grep -q "stand-in ready" target/stand-in.log 2>/dev/null && break
    sleep 1
  done
  grep -q "stand-in ready" target/stand-in.log || { cat target/stand-in.log; exit 1; }
fi
echo "services up: MariaDB, Redis, RabbitMQ, stand-in on port $STUB_PORT"
