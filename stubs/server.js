// Stand-in test server for the app's backend (not the real service). One HTTPS server on
// 127.0.0.1:443 answers every .example host the app names (a hosts file maps them here): the REST
// paths (rest.js), the chat and call sockets (socket.io v4; chat.js, call.js), File Deck (deck.js)
// and an S3 object store for PUT/GET (below). State is kept in memory, seeded from seed.json.
// Usage: node server.js --cert C --key K [--port 443] [--host 127.0.0.1] [--seed seed.json]
'use strict';
const fs = require('fs');
const https = require('https');
const crypto = require('crypto');
const { Server } = require('socket.io');
const { loadState } = require('./state');

const arg = (name, def) => { const i = process.argv.indexOf('--' + name); return i > 0 ? process.argv[i + 1] : def; };
const S = loadState(arg('seed'));
const S3_HOST = 's3.storage.example';
const BUCKET = 'troop-media', RESIZED = 'troop-media-resized';
const hub = {};
hub.globalConstants = () => ({
  aws: { access_key: S.aws.access_key, secret_key: S.aws.secret_key, region: 'us-east-1', bucket_name: BUCKET, resized_bucket_name: RESIZED,
    endpoint: 'https://' + S3_HOST, base_url: `https://${S3_HOST}/${BUCKET}`, media_url: `https://${S3_HOST}/${BUCKET}`,
    resized_media_url: `https://${S3_HOST}/${RESIZED}`, android_file_base_path: 'android', browser_file_base_path: 'browser',
    desktop_file_base_path: 'desktop', ios_file_base_path: 'ios' },
  ice_servers: { stun: [{ url: 'stun:media.messaging-service.example:3478' }],
    turn: [{ url: 'turn:media.messaging-service.example:3478', username: 'stub', credential: S.aws.secret_key.slice(0, 12) }] },
});

const server = https.createServer({ cert: fs.readFileSync(arg('cert')), key: fs.readFileSync(arg('key')) }, handle);
const io = new Server(server, { cors: { origin: '*' }, maxHttpBufferSize: 5e7 });
const rest = require('./rest')(S, hub);
require('./chat')(S, io, hub);
require('./deck')(S, hub);
require('./call')(S, io, hub);

// ---- socket connections: query token (the user's api_key) and user_id (uuid), auth.access_token
io.on('connection', (sock) => {
  const q = sock.handshake.query, auth = sock.handshake.auth || {};
  const p = S.person(q.user_id);
  const owner = S.tokenOwner(auth.access_token);
  if (!p || p.api_key !== q.token || owner !== p.uuid) {
    sock.emit('unauthorized', { success: false, message: 'Invalid or expired token', errorCode: 401 });
    setTimeout(() => sock.disconnect(true), 50);
    return;
  }
  sock.data.uuid = p.uuid;
  sock.data.token = String(auth.access_token);
  sock.data.device_name = String(q.device_name || '');
  sock.data.platform = +q.platform || 3;
  const host = String(sock.handshake.headers.host || '');
  sock.data.kind = /^media[.-]/.test(host) ? 'call' : 'chat';
  if (sock.data.kind === 'call') hub.onCallSocket(sock); else hub.onChatSocket(sock);
});

// ---- HTTP: S3 by host or /<bucket>/ path, a few GET pages, everything else is a REST POST
function handle(req, res) {
  const host = String(req.headers.host || '').split(':')[0].toLowerCase();
  const url = new URL(req.url, 'https://' + (host || 'localhost'));
  if (url.pathname.startsWith('/socket.io/')) return; // socket.io answers these
  if (host === S3_HOST || host.endsWith('.' + S3_HOST)) return s3(req, res, host, url);
  if (host === 'files.storage.example' || host === 'storage-bucket.example') return s3(req, res, BUCKET + '.' + S3_HOST, url);
  readBody(req).then((buf) => {
    if (req.method === 'GET' && url.pathname === '/health') return send(res, 200, { success: true, time: new Date().toISOString() });
    if (req.method === 'GET' && url.pathname === '/mail') return send(res, 200, { success: true, mails: S.outbox.filter((m) => m.to === String(url.searchParams.get('to') || '').trim().toLowerCase()) });
    // The operator's maintenance switch (the backend's admin console is not rebuilt): a message puts the
    // server under maintenance, an empty one ends it; the chat sockets of the named workspace (else all)
    // are told with version_management, as the app's maintenance check answers.
    if (req.method === 'POST' && url.pathname === '/maintenance') {
      const b = parseBody(req, buf);
      S.maintenance = String(b.message || '').trim() || null;
      const notice = S.maintenance ? { success: true, status: 0, message: S.maintenance } : { success: true, status: 1, message: '' };
      if (b.workspace_id) hub.emitChat(String(b.workspace_id), 'version_management', notice); else io.emit('version_management', notice);
      return send(res, 200, { success: true });
    }
    // The admin console's auto-delete of a workspace's history (not rebuilt): its devices are told with
    // auto_delete_history (communication_with, type), and each removes those messages of its own.
    if (req.method === 'POST' && url.pathname === '/auto-delete') {
      const b = parseBody(req, buf);
      hub.emitChat(String(b.workspace_id), 'auto_delete_history', { workspace_id: b.workspace_id, type: +b.type || 1,
        communication_with: JSON.parse(b.communication_with || '{"all_users":1,"all_groups":1}') });
      return send(res, 200, { success: true });
    }
    let path = url.pathname.replace(/\/+$/, ''), fn = rest[path], extra = {};
    const m = /^(\/contact\/v1\/delete-one)\/(\w+)$/.exec(path);
    if (!fn && m) { path = m[1]; fn = rest[path]; extra._id = m[2]; }
    if (!fn) return send(res, 404, { success: false, message: 'Not found: ' + url.pathname });
    const body = Object.assign(Object.fromEntries(url.searchParams), parseBody(req, buf), extra);
    let out;
    try { out = fn(body, req, path); } catch (e) { console.error(url.pathname, e); return send(res, 500, { success: false, message: String(e.message) }); }
    // A handler names another HTTP status with _status (the contact-library backend answers errors with 4xx).
    if (out && out._status) { const { _status, ...answer } = out; return send(res, _status, answer); }
    send(res, 200, out);
  });
}
function readBody(req) {
  return new Promise((resolve) => { const chunks = []; req.on('data', (c) => chunks.push(c)); req.on('end', () => resolve(Buffer.concat(chunks))); });
}
function parseBody(req, buf) {
  const type = String(req.headers['content-type'] || '');
  const text = buf.toString('utf8');
  if (!text) return {};
  if (type.includes('octet-stream')) return { _raw: buf };
  if (type.includes('json')) { try { return JSON.parse(text); } catch (e) { return {}; } }
  return Object.fromEntries(new URLSearchParams(text));
}
function send(res, code, obj) {
  const body = Buffer.from(JSON.stringify(obj));
  res.writeHead(code, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': body.length });
  res.end(body);
}

// ---- S3: PUT/GET/HEAD/DELETE objects (a GET tells the x-amz-acl of the PUT), multipart uploads; the access key must be the one handed out
const objects = new Map(); // "bucket/key" -> {data, type, etag, at, acl}
const uploads = new Map(); // uploadId -> {bucket, key, parts: Map}
hub.putObject = (key, data, type) => objects.set(BUCKET + '/' + key, { data, type: type || 'application/octet-stream', etag: md5(data), at: new Date() });
hub.objectSize = (key) => { for (const [id, o] of objects) if (key && id.endsWith('/' + key)) return o.data.length; return 0; };
S.objectSize = hub.objectSize; // a message's view tells its file's size
function s3(req, res, host, url) {
  let bucket, key;
  if (host.endsWith('.' + S3_HOST)) { bucket = host.slice(0, -S3_HOST.length - 1); key = url.pathname.slice(1); }
  else { const parts = url.pathname.slice(1).split('/'); bucket = parts.shift(); key = parts.join('/'); }
  key = decodeURIComponent(key);
  const xml = (code, body) => { res.writeHead(code, { 'Content-Type': 'application/xml' }); res.end('<?xml version="1.0" encoding="UTF-8"?>\n' + body); };
  const err = (code, c, m) => xml(code, `<Error><Code>${c}</Code><Message>${m}</Message><Key>${key}</Key></Error>`);
  const authz = String(req.headers.authorization || '');
  const cred = /Credential=([^/,\s]+)/.exec(authz) || /^AWS ([^:]+):/.exec(authz);
  const writing = req.method !== 'GET' && req.method !== 'HEAD';
  if ((writing || authz) && (!cred || cred[1] !== S.aws.access_key)) return readBody(req).then(() => err(403, 'InvalidAccessKeyId', 'The access key is not known'));
  if (bucket !== BUCKET && bucket !== RESIZED) return readBody(req).then(() => err(404, 'NoSuchBucket', 'No such bucket'));
  readBody(req).then((raw) => {
    const q = url.searchParams;
    const data = /STREAMING-/.test(String(req.headers['x-amz-content-sha256'] || '')) ? dechunk(raw) : raw;
    const id = bucket + '/' + key;
    if (req.method === 'POST' && q.has('uploads')) {
      const uploadId = crypto.randomBytes(12).toString('hex');
      uploads.set(uploadId, { bucket, key, type: req.headers['content-type'], parts: new Map() });
      return xml(200, `<InitiateMultipartUploadResult><Bucket>${bucket}</Bucket><Key>${key}</Key><UploadId>${uploadId}</UploadId></InitiateMultipartUploadResult>`);
    }
    if (req.method === 'PUT' && q.has('uploadId')) {
      const up = uploads.get(q.get('uploadId'));
      if (!up) return err(404, 'NoSuchUpload', 'No such upload');
      const etag = md5(data);
      up.parts.set(+q.get('partNumber'), data);
      res.writeHead(200, { ETag: `"${etag}"` });
      return res.end();
    }
    if (req.method === 'POST' && q.has('uploadId')) {
      const up = uploads.get(q.get('uploadId'));
      if (!up) return err(404, 'NoSuchUpload', 'No such upload');
      const all = Buffer.concat([...up.parts.keys()].sort((a, b) => a - b).map((n) => up.parts.get(n)));
      uploads.delete(q.get('uploadId'));
      const etag = md5(all) + '-' + up.parts.size;
      objects.set(id, { data: all, type: up.type || 'application/octet-stream', etag, at: new Date() });
      return xml(200, `<CompleteMultipartUploadResult><Location>https://${S3_HOST}/${id}</Location><Bucket>${bucket}</Bucket><Key>${key}</Key><ETag>"${etag}"</ETag></CompleteMultipartUploadResult>`);
    }
    if (req.method === 'PUT') {
      const etag = md5(data);
      objects.set(id, { data, type: req.headers['content-type'] || 'application/octet-stream', etag, at: new Date(), acl: req.headers['x-amz-acl'] });
      res.writeHead(200, { ETag: `"${etag}"` });
      return res.end();
    }
    if (req.method === 'DELETE') { objects.delete(id); res.writeHead(204); return res.end(); }
    const o = objects.get(id);
    if (!o) return err(404, 'NoSuchKey', 'The specified key does not exist.');
    let body = o.data, code = 200;
    const headers = { 'Content-Type': o.type, ETag: `"${o.etag}"`, 'Last-Modified': o.at.toUTCString(), 'Accept-Ranges': 'bytes', 'x-amz-acl': o.acl || 'private' };
    const range = /^bytes=(\d*)-(\d*)$/.exec(String(req.headers.range || ''));
    if (range) {
      const start = range[1] ? +range[1] : Math.max(0, o.data.length - +range[2]);
      const end = range[1] && range[2] ? Math.min(+range[2], o.data.length - 1) : o.data.length - 1;
      body = o.data.subarray(start, end + 1); code = 206;
      headers['Content-Range'] = `bytes ${start}-${end}/${o.data.length}`;
    }
    headers['Content-Length'] = body.length;
    res.writeHead(code, headers);
    res.end(req.method === 'HEAD' ? undefined : body);
  });
}
const md5 = (b) => crypto.createHash('md5').update(b).digest('hex');
// aws-chunked bodies: "<hex size>;chunk-signature=...\r\n<data>\r\n" ... "0;...\r\n\r\n"
function dechunk(buf) {
  const out = [];
  let i = 0;
  while (i < buf.length) {
    const eol = buf.indexOf('\r\n', i);
    if (eol < 0) break;
    const size = parseInt(buf.subarray(i, eol).toString().split(';')[0], 16);
    if (!size) break;
    out.push(buf.subarray(eol + 2, eol + 2 + size));
    i = eol + 2 + size + 2;
  }
  return Buffer.concat(out);
}

for (const [key, o] of Object.entries(S.seedObjects)) hub.putObject(key, Buffer.from(o.data, 'base64'), o.type);
server.listen(+arg('port', 443), arg('host', '127.0.0.1'), () => console.log('stub server listening on', server.address()));
