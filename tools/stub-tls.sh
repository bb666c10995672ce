#!/usr/bin/env bash
# TLS material and hosts file for the back-end replacement (nothing binary is committed).
# Run by exec-maven-plugin in generate-test-resources:  bash tools/stub-tls.sh <builddir>
# Writes <builddir>/stub-tls/:
#   server.p12      self-signed key+cert, SAN = the app's API hosts + localhost/127.0.0.1 (for the server)
#   truststore.p12  that certificate only (-Djavax.net.ssl.trustStore)
#   hosts           hosts-file syntax mapping the API hosts to 127.0.0.1 (-Djdk.net.hosts.file)
set -euo pipefail
out=$1/stub-tls
pw=changeit
hosts="api.insurer.example api.assureur.example"
san="dns:localhost,ip:127.0.0.1"
for h in $hosts; do san="$san,dns:$h"; done
rm -rf "$out"
mkdir -p "$out"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 30 \
  -dname "CN=api-stub" -ext "SAN=$san" \
  -keystore "$out/server.p12" -storetype PKCS12 -storepass "$pw" -keypass "$pw" 2>/dev/null
keytool -exportcert -alias stub -rfc -file "$out/stub.crt" \
  -keystore "$out/server.p12" -storetype PKCS12 -storepass "$pw" 2>/dev/null
keytool -importcert -noprompt -alias stub -file "$out/stub.crt" \
  -keystore "$out/truststore.p12" -storetype PKCS12 -storepass "$pw" 2>/dev/null
# only names listed here resolve in the JVM: keep localhost and this machine's name (InetAddress.getLocalHost())
printf '127.0.0.1 localhost %s\n127.0.0.1 %s\n' "$(hostname)" "$hosts" > "$out/hosts"
