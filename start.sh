#!/bin/sh
# Starts the program: builds it, starts the backend stand-in (stubs/server) on a free local port,
# launches the app's launcher intent under Robolectric with t7so.server pointing at the stand-in,
# and prints what each screen shows (PNGs in target/ where native graphics load).
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp target/test-classes:target/classes:target/aar-test-classes:$(cat target/cp.txt) com.telrolia.t7so.AppMain
