#!/usr/bin/env bash
# The start: the stand-in backend in the background, then the start example on Robolectric,
# which opens the launcher and follows the screens (printed, screenshots in target/screens).
# Extra arguments go to Maven, e.g. -Dlogin=13800000001:123456 to log in on the Login screen.
set -e
cd "$(dirname "$0")"
mkdir -p target/standin
javac -d target/standin $(find stubs/server/java -name '*.java')
java -cp target/standin com.minerex.standin.StandInServer &
trap "kill $!" EXIT
mvn -B -q test -Dtest=StartExample "$@"
