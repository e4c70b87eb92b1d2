#!/usr/bin/env bash
# Starts the host stand-in with the mod. It reads lines from standard input (one thing the player or an
# admin does per line) and prints what comes back; build and log output go to standard error.
set -euo pipefail
cd "$(dirname "$0")"
export JAVA_HOME="${JAVA_HOME:-/usr/lib/jvm/temurin-25-jdk-amd64}"
mvn -B -q -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt 1>&2
if command -v redis-server >/dev/null 2>&1 && ! redis-cli -p 6379 ping >/dev/null 2>&1; then
    redis-server --port 6379 --daemonize yes --save '' --appendonly no >/dev/null
fi
exec "$JAVA_HOME/bin/java" -Dvelriro.runDir=run -Dvelriro.clips.port="${VELRIRO_CLIPS_PORT:-8443}" -cp "target/classes:$(cat target/classpath.txt)" host.Host
