#!/usr/bin/env bash
# Starts the stand-in of the app's web server on 127.0.0.1: bash stubs/run.sh [port] [database file]
set -euo pipefail
cd "$(dirname "$0")/.."
jar=$HOME/.m2/repository/org/xerial/sqlite-jdbc/3.54.1.0/sqlite-jdbc-3.54.1.0.jar
[ -f "$jar" ] || mvn -q -B dependency:get -Dartifact=org.xerial:sqlite-jdbc:3.54.1.0
exec java -cp "$jar" stubs/GspServer.java "$@"
