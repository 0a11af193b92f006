#!/usr/bin/env bash
# Stops the stand-in test server started by stubs/start.sh (by its pid file).
cd "$(dirname "$0")"
PIDF=.run/server.pid
if [ -f "$PIDF" ]; then
  kill "$(cat "$PIDF")" 2>/dev/null && echo "stub server stopped" || echo "stub server was not running"
  rm -f "$PIDF"
fi
