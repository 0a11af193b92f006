#!/usr/bin/env bash
# Starts the stand-in test server for the app's backend (stubs/server.js) on 127.0.0.1:443.
# Idempotent: makes (once) a test CA and a server certificate for every .example host the app
# names, a hosts file and a PKCS12 trust store under stubs/.run/, installs the npm packages if
# missing, starts the server in the background and waits until it answers.
# JVM flags:  -Djdk.net.hosts.file=stubs/.run/hosts
#             -Djavax.net.ssl.trustStore=stubs/.run/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
set -euo pipefail
cd "$(dirname "$0")"
RUN="$PWD/.run"
mkdir -p "$RUN"
HOSTS="api.chat-backend.example api.chat-service.example api.chatapp.example api.chatservice.example
api.messaging-service.example api.messenger-host.example api.messenger-service.example api.messenger.example
app.example backend.example feedback.example files.storage.example maintenance.example media-server.chatapp.example
media.messaging-service.example messaging.example messenger.example status.example storage-bucket.example
testing.app.example vendor.example www.app-service.example www.app.example www.callapp.example
www.chat-service.example www.chat.example www.chatapp.example www.chatservice.example www.chatworkspace.example
www.livechat-support.example www.messenger.example www.teamchat.example
s3.storage.example troop-media.s3.storage.example troop-media-resized.s3.storage.example"

# (Re)made when missing or when the host list changed.
if [ ! -f "$RUN/server.crt" ] || [ ! -f "$RUN/truststore.p12" ] || [ "$(cat "$RUN/hosts.list" 2>/dev/null)" != "$HOSTS" ]; then
  rm -f "$RUN"/ca.* "$RUN"/server.* "$RUN/truststore.p12"
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=Stub Test CA" \
    -keyout "$RUN/ca.key" -out "$RUN/ca.crt" \
    -addext "basicConstraints=critical,CA:TRUE" -addext "keyUsage=critical,keyCertSign,cRLSign" 2>/dev/null
  SAN="DNS:localhost,IP:127.0.0.1"
  for h in $HOSTS; do SAN="$SAN,DNS:$h"; done
  printf 'subjectAltName=%s\nbasicConstraints=CA:FALSE\nkeyUsage=digitalSignature,keyEncipherment\nextendedKeyUsage=serverAuth\n' "$SAN" > "$RUN/server.ext"
  openssl req -newkey rsa:2048 -nodes -subj "/CN=stub.example" -keyout "$RUN/server.key" -out "$RUN/server.csr" 2>/dev/null
  openssl x509 -req -in "$RUN/server.csr" -CA "$RUN/ca.crt" -CAkey "$RUN/ca.key" -CAcreateserial -days 3650 \
    -extfile "$RUN/server.ext" -out "$RUN/server.crt" 2>/dev/null
  keytool -importcert -noprompt -alias stub-test-ca -file "$RUN/ca.crt" -keystore "$RUN/truststore.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
  printf '%s' "$HOSTS" > "$RUN/hosts.list"
fi
{ echo "127.0.0.1 localhost"; for h in $HOSTS; do echo "127.0.0.1 $h"; done; } > "$RUN/hosts"

[ -d node_modules/socket.io ] || npm ci --no-audit --no-fund >/dev/null 2>&1 || npm install --no-audit --no-fund >/dev/null

up() { curl -sf --cacert "$RUN/ca.crt" --resolve www.messenger.example:443:127.0.0.1 https://www.messenger.example/health >/dev/null 2>&1; }
if [ -f "$RUN/server.pid" ] && kill -0 "$(cat "$RUN/server.pid")" 2>/dev/null && up; then
  echo "stub server already running (pid $(cat "$RUN/server.pid"))"; exit 0
fi
nohup node server.js --cert "$RUN/server.crt" --key "$RUN/server.key" --port 443 \
  > "$RUN/server.log" 2>&1 &
echo $! > "$RUN/server.pid"
for _ in $(seq 1 100); do
  if up; then echo "stub server up (pid $(cat "$RUN/server.pid")); hosts file $RUN/hosts, trust store $RUN/truststore.p12"; exit 0; fi
  kill -0 "$(cat "$RUN/server.pid")" 2>/dev/null || break
  sleep 0.2
done
echo "stub server failed to start; see $RUN/server.log" >&2
cat "$RUN/server.log" >&2
exit 1
