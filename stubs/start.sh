#!/usr/bin/env bash
# Starts the stand-in servers (stubs/StandIn.java) in the background; does nothing when they
# already run. Makes their TLS key and the trust store the programs use on first start (stubs/tls/).
set -e
cd "$(dirname "$0")/.."
if (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
  echo "stand-ins already running"
  exit 0
fi
HUTOOL=~/.m2/repository/cn/hutool/hutool-all/5.7.0/hutool-all-5.7.0.jar
[ -f "$HUTOOL" ] || mvn -q -B dependency:get -Dartifact=cn.hutool:hutool-all:5.7.0
mkdir -p stubs/tls
if [ ! -f stubs/tls/trust.jks ]; then
  SAN=$(grep -v '^#' stubs/hosts | tr ' ' '\n' | grep -v '^127' | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in \
    -ext "SAN=$SAN,ip:127.0.0.1" -storetype PKCS12 -keystore stubs/tls/server.p12 \
    -storepass changeit -keypass changeit
  keytool -exportcert -alias standin -keystore stubs/tls/server.p12 -storepass changeit -file stubs/tls/standin.crt
  keytool -importcert -noprompt -alias standin -file stubs/tls/standin.crt -keystore stubs/tls/trust.jks -storepass changeit
fi
nohup java -cp "$HUTOOL" stubs/StandIn.java > stubs/tls/standin.log 2>&1 &
for i in $(seq 60); do
  if (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then echo "stand-ins started"; exit 0; fi
  sleep 1
done
echo "stand-ins did not start, see stubs/tls/standin.log" >&2
exit 1
