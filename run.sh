#!/usr/bin/env bash
# Builds the app and starts it in Robolectric, its host here: the cloud stand-in on 127.0.0.1, then
# App.onCreate and SplashActivity through the real start chain. Each screen reached is printed and
# saved as a PNG under target/screens/. An optional script of taps walks on (see README).
# usage: bash run.sh [--debug] [script]   (--debug: the app as its debug build, debuggable)
set -euo pipefail
cd "$(dirname "$0")"
mode=()
if [ "${1:-}" = --debug ]; then
  mode=("-Daapt.mode=--debug-mode")
  shift
fi
walk=()
[ $# -gt 0 ] && walk=("-Dwalk=$(realpath "$1")")
rm -rf target/screens
mvn -B -q test -Dtest=Walk -Dsurefire.failIfNoSpecifiedTests=false -Dtest.redirect=false "${mode[@]}" "${walk[@]}"
