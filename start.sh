#!/usr/bin/env bash
# Starts the game as a user runs it: builds it, starts the ad stand-in (stubs/AdServer.java) on
# loopback and opens the MIDlet in MicroEmulator's window at 240x320.
# Where there is no display: xvfb-run -a bash start.sh
set -e
cd "$(dirname "$0")"
port=${AD_PORT:-8089}
# Sound: Debian's libasound2 and ALSA's null device stand in for a sound card.
dpkg -s libasound2 >/dev/null 2>&1 || { apt-get update -qq && apt-get install -y -qq libasound2; }
[ -e ~/.asoundrc ] || cp stubs/asoundrc ~/.asoundrc
mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java stubs/AdServer.java "$port" &
trap 'kill $!' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null; do sleep 0.2; done
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -cp "target/classes:$(cat target/classpath.txt)" \
	org.microemu.app.Main --resizableDevice 240 320 moving.Midlet --propertiesjad game.jad
