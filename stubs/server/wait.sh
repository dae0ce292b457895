#!/usr/bin/env bash
# Waits until the stand-in server (StandInServer.java) answers and its trust store is written.
for _ in $(seq 150); do
  [ -f target/stub-server/truststore.jks ] && (exec 3<>/dev/tcp/127.0.0.1/8089) 2>/dev/null && exit 0
  sleep 0.2
done
echo "stand-in server did not start" >&2
exit 1
