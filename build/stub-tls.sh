#!/usr/bin/env bash
# Makes the stand-in backend's self-signed certificate for every host in build/hosts
# (TARGET/stub-tls/server.p12) and a trust store holding it (TARGET/stub-tls/trust.p12).
set -euo pipefail
out=$1/stub-tls root=$(cd "$(dirname "$0")/.." && pwd)
[ "$out/server.p12" -nt "$root/build/hosts" ] && exit 0
rm -rf "$out"; mkdir -p "$out"
san=$(awk '!/^#/ && NF {printf "%sdns:%s", (n++ ? "," : ""), $2}' "$root/build/hosts"),ip:127.0.0.1
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-backend \
  -ext "SAN=$san" -storetype PKCS12 -keystore "$out/server.p12" -storepass changeit -keypass changeit
keytool -exportcert -alias stub -keystore "$out/server.p12" -storepass changeit -file "$out/stub.cer"
keytool -importcert -noprompt -alias stub -file "$out/stub.cer" -storetype PKCS12 \
  -keystore "$out/trust.p12" -storepass changeit
