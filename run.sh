#!/usr/bin/env bash
# Starts the game in MicroEmulator's window at 240x320, beside the stand-in hi-score server
# (stubs/seltezo_host.py on port 8765, where battleships.jad's SELTEZO-Host points).
set -e
cd "$(dirname "$0")"
mvn -q package -DskipTests
mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt
python3 stubs/seltezo_host.py 8765 stubs/accounts.txt &
host=$!
trap 'kill $host' EXIT
java -cp "target/battleships.jar:$(cat target/cp.txt)" org.microemu.app.Main --appclassloader system \
  --resizableDevice 240 320 com.seltezo.battleships.Battleships --propertiesjad battleships.jad
