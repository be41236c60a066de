#!/usr/bin/env bash
# Test-only certificate for the stub server's HTTPS hosts (stubs/hosts), made at build time:
# <target>/stub/server.pem for the server, <target>/stub/truststore.jks for the JVM
# (-Djavax.net.ssl.trustStore). Kept once made.
set -euo pipefail
dir=${1:-target}/stub
[ -f "$dir/truststore.jks" ] && [ -f "$dir/server.pem" ] && exit 0
rm -rf "$dir" && mkdir -p "$dir"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=api-host.example \
    -ext SAN=dns:api-host.example,dns:api.translator.example,dns:upload-service.example,dns:upload.example,dns:fanyi.baidu.com \
    -storetype PKCS12 -keystore "$dir/server.p12" -storepass changeit -keypass changeit
openssl pkcs12 -in "$dir/server.p12" -passin pass:changeit -nodes -out "$dir/server.pem"
keytool -exportcert -alias stub -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.crt"
keytool -importcert -noprompt -alias stub -file "$dir/server.crt" \
    -keystore "$dir/truststore.jks" -storepass changeit
