#!/usr/bin/env bash
# Starts the stand-in backend and launches the app's launcher activity (or the activity named as the
# argument, e.g. com.dorletro.platform.TestActivity) under Robolectric; prints what its first screen
# shows and writes a PNG of it to target/launch/. Needs root (the backend listens on port 443).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test -Plaunch -Dlaunch.activity="${1:-}" -Dsurefire.failIfNoSpecifiedTests=false
