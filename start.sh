#!/usr/bin/env bash
# The README's start command: builds if needed, starts the stand-in server (stubs/server), launches
# the app in its host here (stubs/host/device/AppHost.java, Robolectric) and stops the server after.
# It leaves target/run/screen.png and target/run/screen.txt.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q test-compile
java stubs/server/StandInServer.java > target/stub-server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
bash stubs/server/wait.sh
mvn -q -f app.xml exec:exec@host
