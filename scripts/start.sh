#!/usr/bin/env bash
# Starts the app as a user would here: the stand-in market server on this machine, then the app
# under Robolectric with the city lookup routed to that server, then stops the server.
# Extra arguments are JVM options for the app, e.g. -Dbugly.upgrade=stubs/upgrade.properties
set -eu
cd "$(dirname "$0")/.."
python3 stubs/market_server.py 8787 &
server=$!
trap 'kill $server' EXIT
mvn -q -B test -Dtest=MarketLauncher -Dsurefire.failIfNoSpecifiedTests=false \
    "-Dstart.args=-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8787 $*"
