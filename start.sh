#!/bin/sh
# Starts the program on the JVM: the stand-in server, then the app under Robolectric from its
# manifest (the application, then the launcher). Screenshots go to target/screenshots; commands
# are read from stdin (tap, hold, type, key, wheel, scroll, sign, scan, photo, location, push, home,
# notification, back, wait, dump, shot, quit: see the README). -Dlcsap.laterLaunch=true starts a later launch.
# Builds first unless START_NO_BUILD=1.
cd "$(dirname "$0")"
if [ "${START_NO_BUILD:-0}" != 1 ]; then
  mvn -B -q -o test-compile 2>/dev/null || mvn -B -q test-compile || exit 1
fi
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.awt.headless=true --add-opens java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
  com.norretia.lcsa.lcsap.start.Launch "$@"
