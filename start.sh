#!/bin/bash
# Starts the app under Robolectric from its launcher, with the SmsWBS stand-in server on loopback.
# Usage: bash start.sh ["step; step; ..."]   (steps: see README)
set -euo pipefail
cd "$(dirname "$0")"
. .ci/env.sh
mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="${1:-}" -DtrimStackTrace=false \
  -Dsurefire.useFile=false
