// Stand-in test server for the app's backend: the call socket (socket.io, host
// media.messaging-service.example). Call signalling: who is called, who accepts, leaves or ends,
// relaying of signals between participants, and the media room of each call (mediasoup-style
// signalling: router capabilities, WebRTC transports, producers and consumers). No media flows:
// the transports' ICE/DTLS parameters are generated and nothing listens on them.
'use strict';
const crypto = require('crypto');
const { now, rand } = require('./state');

// The codecs the media router offers, in order of preference; payload types are assigned from 100
// when a room is made, and each video codec gets an RTX companion.
const ROUTER_CODECS = [
  { kind: 'audio', mimeType: 'audio/opus', clockRate: 48000, channels: 2, parameters: { useinbandfec: 1 } },
  { kind: 'video', mimeType: 'video/VP8', clockRate: 90000, parameters: { 'x-google-start-bitrate': 1000 } },
  { kind: 'video', mimeType: 'video/H264', clockRate: 90000, parameters: { 'packetization-mode': 1, 'profile-level-id': '42e01f', 'level-asymmetry-allowed': 1 } },
];
const HEADER_EXTENSIONS = [ // [uri, kinds, direction]
  ['urn:ietf:params:rtp-hdrext:sdes:mid', 'audio video', 'sendrecv'],
  ['urn:ietf:params:rtp-hdrext:ssrc-audio-level', 'audio', 'sendrecv'],
  ['http://www.webrtc.org/experiments/rtp-hdrext/abs-send-time', 'audio video', 'sendrecv'],
  ['http://www.ietf.org/id/draft-holmer-rmcat-transport-wide-cc-extensions-01', 'video', 'sendrecv'],
  ['urn:3gpp:video-orientation', 'video', 'sendrecv'],
];
function routerCapabilities() {
  let pt = 100;
  const codecs = [];
  for (const c of ROUTER_CODECS) {
    const feedback = c.kind === 'audio' ? ['transport-cc'] : ['nack', 'nack pli', 'ccm fir', 'goog-remb', 'transport-cc'];
    const codec = Object.assign({ kind: c.kind, mimeType: c.mimeType, preferredPayloadType: pt++, clockRate: c.clockRate }, c.channels ? { channels: c.channels } : {},
      { parameters: c.parameters, rtcpFeedback: feedback.map((f) => ({ type: f.split(' ')[0], parameter: f.split(' ')[1] || '' })) });
    codecs.push(codec);
    if (c.kind === 'video') codecs.push({ kind: 'video', mimeType: 'video/rtx', preferredPayloadType: pt++, clockRate: c.clockRate, parameters: { apt: codec.preferredPayloadType }, rtcpFeedback: [] });
  }
  const headerExtensions = [];
  HEADER_EXTENSIONS.forEach(([uri, kinds, direction], i) => kinds.split(' ').forEach((kind) => headerExtensions.push({ kind, uri, preferredId: i + 1, preferredEncrypt: false, direction })));
  return { codecs, headerExtensions };
}
const fingerprint = () => crypto.randomBytes(32).toString('hex').toUpperCase().match(/../g).join(':');
let nextPort = 40000;

module.exports = function makeCall(S, io, hub) {
  const callRoom = (ws) => 'call:' + ws;
  const calls = new Map(); // call_id -> {call_id, company_id, host, call_type, group_id, meeting_id, bridge, options, participants: Map}
  const rooms = new Map(); // call_id -> media room {caps, peers: Map(user_id -> peer)}
  hub.calls = calls;
  const emitCall = (ws, e, p) => io.to(callRoom(ws)).emit(e, p);
  const newPart = (status, given = {}) => ({ status, video_active: +given.video_active || 0, audio_active: given.audio_active == null ? 1 : +given.audio_active,
    video_muted: 0, audio_muted: 0, screen_share_active: 0, joined_at: status === 1 ? now() : '' });
  const profile = (c, id) => { const a = S.accountIn(c.company_id, id), p = a && S.person(a.uuid); return { name: p ? p.name : '', avatar: p ? p.avatar : '' }; };
  const partJson = (c) => Object.fromEntries([...c.participants].map(([id, p]) => [String(id),
    Object.assign({ user_id: String(id), is_host: id === c.host ? 1 : 0 }, p, { user_profile_data: profile(c, id) })]));
  const callJson = (c, viewer) => ({ call_id: c.call_id, initiator_id: String(c.host), call_type: c.call_type, group_id: c.group_id, meeting_id: c.meeting_id,
    workspace_id: viewer.workspace_id, participants: partJson(c), participants_data: partJson(c), time: c.time, is_bridge_call: c.bridge ? 1 : 0, title: c.title || '',
    options: Object.assign({ title: c.title || '', waiting_room: 0, invite: 0, meeting_id: c.meeting_id, id: c.meeting_ref || '' }, c.options) });
  // A user's call sockets but the one he acted on: his other devices.
  const toOtherDevices = (uuid, except, e, p) => { for (const s of io.sockets.sockets.values()) if (s.data.uuid === uuid && s.data.kind === 'call' && s.id !== except) s.emit(e, p); };
  const activeOf = (companyId, userId) => [...calls.values()].find((c) => c.company_id === companyId && c.participants.has(userId) && c.participants.get(userId).status === 1);
  // Tell everyone in the call (except one user) an event, each with their own workspace id.
  function tell(c, event, body, except) {
    for (const [id] of c.participants) {
      if (id === except) continue;
      const a = S.accountIn(c.company_id, id);
      if (a) emitCall(a.workspace_id, event, Object.assign({}, body, { call_id: c.call_id, workspace_id: a.workspace_id }));
    }
  }
  // The company is told who is on a call (status 1) and who is off it again (status 0).
  function onCall(c, userId, status) {
    for (const a of S.companyAccounts(c.company_id)) emitCall(a.workspace_id, 'on_call', { user_id: String(userId), status, call_id: c.call_id, workspace_id: a.workspace_id });
  }
  function setStatus(c, userId, status) {
    const p = c.participants.get(userId), was = p.status;
    p.status = status;
    if (status === 1 && !p.joined_at) p.joined_at = now();
    if ((was === 1) !== (status === 1)) onCall(c, userId, status === 1 ? 1 : 0);
    if (status !== 1 && status !== 0) leaveRoom(c.call_id, userId);
  }
  function endCall(c, by, reason) {
    if (!calls.has(c.call_id)) return;
    calls.delete(c.call_id);
    rooms.delete(c.call_id);
    for (const [id, p] of c.participants) if (p.status === 1) onCall(c, id, 0);
    tell(c, 'end_call', { user_id: String(by), ended_by: String(by), reason: reason || 'ended', call_type: c.call_type });
    // The call is logged in the chat as a call message: answered 20 audio / 12 video, declined
    // 21 / 13, missed 22 / 14 (the types ChatCallView draws). A group call that already has its
    // live missed-call row (see call_permission) has that row marked ended instead.
    const other = c.group_id ? null : [...c.participants.keys()].find((id) => id !== c.host);
    if (c.liveRow) Object.assign(c.liveRow, { message: JSON.stringify(Object.assign(JSON.parse(c.liveRow.message), { call_ended: 1 })), updated_at: now() });
    else if (c.group_id || other) {
      const guests = [...c.participants].filter(([id]) => id !== c.host).map(([, p]) => p);
      const answered = guests.some((p) => p.joined_at), declined = !answered && guests.some((p) => p.status === 3);
      const video = c.call_type === 2;
      const type = answered ? (video ? 12 : 20) : declined ? (video ? 13 : 21) : (video ? 14 : 22);
      const secs = answered ? Math.max(0, Math.round((Date.now() - c.startedMs) / 1000)) : 0;
      postCallRow(c, type, { duration: new Date(secs * 1000).toISOString().slice(11, 19), receiver_name: c.group_id ? '' : S.nameOf(c.company_id, other) }, other);
    }
  }
  // The host's call message in the call's chat (the group, or the other user); the stored message.
  function postCallRow(c, type, fields, other) {
    const host = S.accountIn(c.company_id, c.host);
    const r = host && hub.postMessage(host, { sender_id: c.host, receiver_id: c.group_id || other, entity: c.group_id ? 2 : 1, message_type: type,
      message: JSON.stringify(Object.assign({ call_id: c.call_id, call_type: c.call_type, start_time: c.time, call_time: c.time }, fields)) });
    return r && r.msg;
  }

  // ---- media rooms: a peer per user, with its transports, producers (one per type: audio, video,
  // screen) and consumers. Peers are told of others' producers (newProducers) and of consumers
  // closed because their producer went away (consumerClosed), on the socket that joined the room.
  const toPeer = (peer, e, p) => io.to(peer.sock).emit(e, p);
  const producerInfo = (peer, p) => ({ producer_id: p.id, user_id: String(peer.user_id), type: p.type, kind: p.kind });
  function closeProducer(room, peer, type) {
    const p = peer.producers.get(type);
    if (!p) return;
    peer.producers.delete(type);
    for (const other of room.peers.values()) for (const [id, k] of other.consumers) if (k.producerId === p.id) { other.consumers.delete(id); toPeer(other, 'consumerClosed', { consumer_id: id, producer_id: p.id }); }
  }
  function leaveRoom(callId, userId) {
    const room = rooms.get(callId), peer = room && room.peers.get(userId);
    if (!peer) return false;
    for (const type of [...peer.producers.keys()]) closeProducer(room, peer, type);
    room.peers.delete(userId);
    if (!room.peers.size) rooms.delete(callId);
    return true;
  }

  hub.onCallSocket = (sock) => {
    const uuid = sock.data.uuid;
    for (const a of S.accountsOf(uuid)) sock.join(callRoom(a.workspace_id));
    const mine = (d) => { const a = S.account(d && d.workspace_id); return a && a.uuid === uuid ? a : undefined; };
    const ack = (cb, ...v) => { if (typeof cb === 'function') cb(...v); };
    const on = (name, fn) => sock.on(name, (...args) => {
      const cb = typeof args[args.length - 1] === 'function' ? args.pop() : undefined;
      try { fn(args[0] || {}, cb); } catch (e) { console.error('call event', name, e); ack(cb, { success: false, message: String(e.message) }); }
    });
    const inCall = (d) => { const a = mine(d), c = calls.get(String(d.call_id || d.room_id)); return a && c && c.company_id === a.company_id && c.participants.has(a.user_id) ? { a, c } : {}; };

    // The caller's ack is (error, call): error is the text "null" when the call was set up.
    on('initiate_call', (d, cb) => {
      const a = mine(d);
      if (!a) return ack(cb, 'Invalid workspace');
      if (activeOf(a.company_id, a.user_id)) return ack(cb, 'You are already in a call');
      const c = { call_id: rand(10), company_id: a.company_id, host: a.user_id, call_type: +d.call_type || 3, group_id: +d.group_id ? String(d.group_id) : '',
        meeting_id: +d.meeting_id || (d.meeting_id && isNaN(d.meeting_id)) ? String(d.meeting_id) : '', time: now(), startedMs: Date.now(), participants: new Map(), bridge: !!d.is_bridge_call, title: d.title };
      let ids = Object.keys(d.participants || {}).map(Number);
      if (c.group_id) { const g = S.groups.get(+c.group_id); if (!g || !S.isMember(g, a.user_id)) return ack(cb, 'You are not a member of this group'); if (!ids.length) ids = [...g.members.keys()]; }
      ids = ids.filter((id) => S.accountIn(a.company_id, id));
      if (!ids.some((id) => id !== a.user_id)) return ack(cb, 'Nobody to call');
      for (const id of new Set([a.user_id].concat(ids))) c.participants.set(id, newPart(id === a.user_id ? 1 : 0, (d.participants || {})[String(id)]));
      calls.set(c.call_id, c);
      onCall(c, a.user_id, 1);
      for (const [id, p] of c.participants) {
        if (id === a.user_id) continue;
        const r = S.accountIn(c.company_id, id);
        if (activeOf(c.company_id, id)) { p.status = 2; emitCall(a.workspace_id, 'call_permission', { call_id: c.call_id, user_id: String(id), permission: 2, workspace_id: a.workspace_id }); continue; }
        emitCall(r.workspace_id, 'call_request', callJson(c, r));
      }
      ack(cb, 'null', callJson(c, a));
    });
    // permission 1 accepts, 0 rejects, 2 busy. The ack is ({success, participants}, {status,
    // owner_id}): screens read one or the other.
    on('call_permission', (d, cb) => {
      const { a, c } = inCall(d);
      if (!c) return ack(cb, { success: false, message: 'Call not found' });
      const perm = +d.permission;
      setStatus(c, a.user_id, perm === 1 ? 1 : (perm === 2 ? 2 : 3));
      tell(c, 'call_permission', { user_id: String(a.user_id), permission: perm, call_type: c.call_type }, a.user_id);
      // Other devices of the same user stop ringing.
      emitCall(a.workspace_id, 'stop_join_call_request', { call_id: c.call_id, workspace_id: a.workspace_id });
      // Answered here: his other devices hear the call as my_active_calls answers it (they offer to take it over).
      if (perm === 1) toOtherDevices(uuid, sock.id, 'active_call', callJson(c, a));
      ack(cb, { success: true, participants: partJson(c), call_id: c.call_id }, { status: c.participants.get(a.user_id).status, owner_id: String(c.host) });
      if (perm !== 1 && ![...c.participants].some(([id, x]) => id !== c.host && (x.status === 0 || x.status === 1))) endCall(c, a.user_id, 'rejected');
      // A member who declines or misses a group call that goes on: the group gets its missed-call row (once a call),
      // live (call_ended 0) until the call ends, so that its members may join the call from the chat.
      else if (perm !== 1 && c.group_id && !c.liveRow) c.liveRow = postCallRow(c, c.call_type === 2 ? 14 : 22, { duration: '00:00:00', receiver_name: '',
        call_ended: 0, participants: [...c.participants.keys()].map(String), sender_name: S.nameOf(c.company_id, c.host) });
    });
    on('end_call', (d, cb) => {
      const { a, c } = inCall(d);
      if (!c) return ack(cb, { success: false, message: 'Call not found' });
      endCall(c, a.user_id, 'ended');
      ack(cb, { success: true });
    });
    const leave = (c, userId) => {
      setStatus(c, userId, 4);
      tell(c, 'leave_call', { user_id: String(userId) }, userId);
      const left = [...c.participants.values()].filter((x) => x.status === 1 || x.status === 0);
      if (left.length < 2 && !(c.bridge && left.length)) endCall(c, userId, 'left');
      else if (c.host === userId) { const next = [...c.participants].find(([, x]) => x.status === 1); if (next) { c.host = next[0]; tell(c, 'call_update_host', { host_id: String(c.host) }); } }
    };
    on('leave_call', (d, cb) => {
      const { a, c } = inCall(d);
      if (!c) return ack(cb, { success: false, message: 'Call not found' });
      leave(c, a.user_id);
      ack(cb, { success: true });
    });
    // The ack's second value is false once the call is gone or the user is no longer in it.
    on('is_call_active', (d, cb) => {
      const { a, c } = inCall(d);
      ack(cb, null, !!c && [0, 1].includes(c.participants.get(a.user_id).status));
    });
    on('update_call_socket', (d, cb) => {
      const { a, c } = inCall(d);
      ack(cb, !!c && c.participants.get(a.user_id).status === 1);
    });
    on('call_signal', (d, cb) => {
      const { a, c } = inCall(d);
      if (!c) return ack(cb, { success: false });
      const to = S.accountIn(c.company_id, +d.to);
      if (!to || !c.participants.has(to.user_id)) return ack(cb, { success: false });
      emitCall(to.workspace_id, 'call_signal', Object.assign({}, d, { from: String(a.user_id), workspace_id: to.workspace_id }));
      ack(cb, { success: true });
    });
    // (error, participants keyed by user id)
    on('get_call_participants', (d, cb) => {
      const { a, c } = inCall(d);
      if (!c) return ack(cb, 'Call not found');
      ack(cb, null, partJson(c));
      if (c.participants.get(a.user_id).status === 6 && opensAtOnce(c, a)) admit(c, a, 1);
    });
    on('my_active_calls', (d, cb) => {
      const a = mine(d);
      const c = a && [...calls.values()].find((x) => x.company_id === a.company_id && x.participants.has(a.user_id) && [0, 1].includes(x.participants.get(a.user_id).status));
      ack(cb, { success: !!c, call_id: c ? c.call_id : '', data: c ? callJson(c, a) : {} });
    });
    // A device takes over the user's place in a call from another device: the user is in the call, the old
    // device's media peer leaves the room (this socket joins it), and the user's other call sockets hear take_over.
    on('take_over', (d, cb) => {
      const { a, c } = inCall(d);
      if (!c || ![0, 1].includes(c.participants.get(a.user_id).status)) return ack(cb, { success: false, message: 'Call not found' });
      setStatus(c, a.user_id, 1);
      leaveRoom(c.call_id, a.user_id);
      toOtherDevices(uuid, sock.id, 'take_over', { call_id: c.call_id, workspace_id: a.workspace_id });
      ack(cb, { success: true, data: callJson(c, a) });
    });
    // The app names its workspaces once connected; on the ack it asks for the running calls.
    on('connect_workspace', (d, cb) => {
      const list = S.accountsFrom(d.workspaces || []).filter((a) => a.uuid === uuid);
      for (const a of list) sock.join(callRoom(a.workspace_id));
      ack(cb, { success: list.length > 0, workspaces: list.map((a) => a.workspace_id) });
    });
    on('get_on_call_active_users', (d, cb) => {
      const a = mine(d);
      if (!a) return ack(cb, { success: false });
      const users = [];
      for (const c of calls.values()) if (c.company_id === a.company_id) for (const [id, p] of c.participants) if (p.status === 1) users.push(String(id));
      ack(cb, { success: true, users });
    });
    // Joining a running call: a group member, or anyone in a bridge call without a waiting room,
    // is let in at once; otherwise the request waits for the host's join_call_permission. Either
    // way the joiner waits (status 6) in the call preview, which asks get_call_participants when it
    // opens: one let in at once is admitted then. The ack is (error, call).
    const opensAtOnce = (c, a) => (c.group_id && S.isMember(S.groups.get(+c.group_id), a.user_id)) || (c.bridge && !(c.options || {}).waiting_room);
    on('request_join_call', (d, cb) => {
      const a = mine(d), c = calls.get(String(d.call_id));
      if (!a || !c || c.company_id !== a.company_id) return ack(cb, 'Call ended');
      const host = S.accountIn(c.company_id, c.host);
      const p = c.participants.get(a.user_id) || newPart(0);
      c.participants.set(a.user_id, p);
      p.status = 6;
      (c.joinedFrom = c.joinedFrom || new Map()).set(a.user_id, sock.id);
      if (!opensAtOnce(c, a)) emitCall(host.workspace_id, 'request_join_call', { call_id: c.call_id, user_id: String(a.user_id), name: S.nameOf(a.company_id, a.user_id), workspace_id: host.workspace_id });
      ack(cb, null, callJson(c, a));
    });
    // The waiting user hears join_call_permission with the call under call_data, which
    // MessengerApplication.joinCallPermissionCallback reads (initiator_workspace_id is mapped to the
    // user's own workspace; bridge_call marks a bridge call).
    function admit(c, who, permission) {
      if (!c.participants.has(who.user_id)) c.participants.set(who.user_id, newPart(0));
      setStatus(c, who.user_id, permission === 1 ? 1 : 3);
      if (permission === 1) {
        tell(c, 'call_new_participants', { user_id: String(who.user_id), participants: partJson(c) }, who.user_id);
        // Joined from one device (the one that asked): his other devices hear the call, as on an answer.
        toOtherDevices(who.uuid, c.joinedFrom && c.joinedFrom.get(who.user_id), 'active_call', callJson(c, who));
      }
      const host = S.accountIn(c.company_id, c.host);
      emitCall(who.workspace_id, 'join_call_permission', { call_id: c.call_id, permission, participants: partJson(c), workspace_id: who.workspace_id,
        call_data: Object.assign(callJson(c, who), { initiator_workspace_id: host.workspace_id, bridge_call: c.bridge ? 1 : 0 }) });
    }
    on('join_call_permission', (d, cb) => {
      const { a, c } = inCall(d);
      if (!c || c.host !== a.user_id) return ack(cb, { success: false });
      const who = S.accountIn(c.company_id, +d.user_id);
      if (!who) return ack(cb, { success: false });
      admit(c, who, +d.permission === 1 ? 1 : 0);
      ack(cb, { success: true });
    });
    // The host adds users to a running call; they are rung like the first ones.
    on('add_call_users', (d, cb) => {
      const { a, c } = inCall(d);
      if (!c) return ack(cb, { success: false, participants: {} });
      for (const [key, given] of Object.entries(d.participants || {})) {
        const r = S.accountIn(c.company_id, +key);
        if (!r || (c.participants.has(r.user_id) && [0, 1].includes(c.participants.get(r.user_id).status))) continue;
        c.participants.set(r.user_id, newPart(activeOf(c.company_id, r.user_id) ? 2 : 0, given));
        if (c.participants.get(r.user_id).status === 0) emitCall(r.workspace_id, 'call_request', callJson(c, r));
      }
      tell(c, 'call_new_participants', { user_id: String(a.user_id), participants: partJson(c) }, a.user_id);
      ack(cb, { success: true, participants: partJson(c) });
    });
    on('call_user_retry', (d, cb) => {
      const { c } = inCall(d);
      const r = c && S.accountIn(c.company_id, +d.user_id);
      if (!r || !c.participants.has(r.user_id)) return ack(cb, 'User is not in this call');
      if (c.participants.get(r.user_id).status === 1) return ack(cb, 'User is already in the call');
      if (activeOf(c.company_id, r.user_id)) return ack(cb, 'User is busy');
      c.participants.get(r.user_id).status = 0;
      emitCall(r.workspace_id, 'call_request', callJson(c, r));
      ack(cb, null);
    });
    // Participant state changes that everyone else in the call is told about. The host's mute
    // events and mute requests name their target in user_id; the others are about the sender.
    const flags = { mute_call_audio: 'audio_muted', mute_call_video: 'video_muted', call_user_video_status_updated: 'video_active', end_screen_share: 'screen_share_active' };
    const targeted = { host_mute_audio: 'audio_muted', host_mute_video: 'video_muted', call_mute_request: '' };
    for (const e of Object.keys(flags).concat(Object.keys(targeted), ['call_stream_request', 'request_stream', 'stream_permission', 'end_call_stream', 'end_jointly_code'])) {
      on(e, (d, cb) => {
        const { a, c } = inCall(d);
        if (!c) return ack(cb, { success: false });
        if (e.startsWith('host_') && c.host !== a.user_id) return ack(cb, { success: false, message: 'Only the host can do this' });
        if (flags[e]) c.participants.get(a.user_id)[flags[e]] = e === 'end_screen_share' ? 0 : +(d.status != null ? d.status : d[flags[e]] != null ? d[flags[e]] : 1);
        if (e === 'end_screen_share') { const room = rooms.get(c.call_id), peer = room && room.peers.get(a.user_id); if (peer) closeProducer(room, peer, 'screen'); }
        // a jointly-code session (started on the web, call_stream_request type 4) is the sender's until end_jointly_code
        if ((e === 'call_stream_request' && +d.call_type === 4) || e === 'end_jointly_code') c.participants.get(a.user_id).jointly_code_active = e === 'end_jointly_code' ? 0 : 1;
        if (e in targeted) {
          const t = c.participants.get(+d.user_id);
          if (!t) return ack(cb, { success: false, message: 'User is not in this call' });
          if (targeted[e]) t[targeted[e]] = 1;
          tell(c, e, Object.assign({}, d, { user_id: String(d.user_id), by: String(a.user_id) }), a.user_id);
          return ack(cb, { success: true });
        }
        const target = d.to || d.target_user_id;
        if (target && S.accountIn(c.company_id, +target)) { const t = S.accountIn(c.company_id, +target); emitCall(t.workspace_id, e, Object.assign({}, d, { user_id: String(a.user_id), workspace_id: t.workspace_id })); }
        else tell(c, e, Object.assign({}, d, { user_id: String(a.user_id) }), a.user_id);
        ack(cb, { success: true });
      });
    }
    on('call_remove_user', (d, cb) => {
      const { a, c } = inCall(d);
      if (!c || c.host !== a.user_id || !c.participants.has(+d.user_id)) return ack(cb, { success: false });
      setStatus(c, +d.user_id, 4);
      tell(c, 'call_remove_user', { user_id: String(d.user_id) });
      ack(cb, { success: true });
    });
    // Bridge calls: a call started for a set of users that others may join. Invitees get
    // bridge_call_initiated with the call under call_data; with a waiting room they wait (status
    // 6) until the host lets them in. The ack is (error, call).
    on('start_bridge_call', (d, cb) => {
      const a = mine(d);
      if (!a) return ack(cb, 'Invalid workspace');
      if (activeOf(a.company_id, a.user_id)) return ack(cb, 'You are already in a call');
      const o = d.options || {}, title = String(o.title || d.title || 'Bridge call');
      const c = { call_id: rand(10), company_id: a.company_id, host: a.user_id, call_type: +d.call_type || 3, group_id: +d.group_id ? String(d.group_id) : '', meeting_id: '',
        time: now(), startedMs: Date.now(), bridge: true, title, options: { title, waiting_room: +o.waiting_room ? 1 : 0, invite: +o.invite ? 1 : 0 }, participants: new Map() };
      c.participants.set(a.user_id, newPart(1, (d.participants || {})[String(a.user_id)]));
      calls.set(c.call_id, c);
      onCall(c, a.user_id, 1);
      for (const id of Object.keys(d.participants || {}).map(Number).concat([].concat(d.users || []).map((x) => +(x.user_id || x)))) {
        const r = S.accountIn(a.company_id, id);
        if (!r || c.participants.has(id)) continue;
        c.participants.set(id, newPart(c.options.waiting_room ? 6 : 0, (d.participants || {})[String(id)]));
      }
      for (const [id] of c.participants) {
        const r = S.accountIn(c.company_id, id);
        if (id !== a.user_id) emitCall(r.workspace_id, 'bridge_call_initiated', { call_id: c.call_id, time: c.time, call_type: c.call_type, workspace_id: r.workspace_id, call_data: callJson(c, r) });
      }
      // The host's devices keep the call in their list of active bridge calls.
      emitCall(a.workspace_id, 'bridge_call_to_host', { call_id: c.call_id, time: c.time, call_type: c.call_type, workspace_id: a.workspace_id, call_data: callJson(c, a) });
      ack(cb, null, callJson(c, a));
    });
    on('get_all_bridge_calls', (d, cb) => {
      const a = mine(d);
      ack(cb, { success: !!a, calls: a ? [...calls.values()].filter((c) => c.bridge && c.company_id === a.company_id).map((c) => callJson(c, a)) : [] });
    });
    // The ack is true while the bridge call runs, false once it has ended.
    on('check_bridge_call_active', (d, cb) => {
      const a = mine(d), c = calls.get(String(d.call_id));
      ack(cb, !!(a && c && c.bridge && c.company_id === a.company_id));
    });
    on('bridge_call_data', (d, cb) => {
      const a = mine(d), c = calls.get(String(d.call_id));
      if (a && c && c.company_id === a.company_id) ack(cb, null, callJson(c, a)); else ack(cb, 'Call ended');
    });
    // A scheduled meeting starts: its call is set up with the host on it; the members are told
    // (cattle_call_meeting_started) and join through meeting_call_data. The ack is (error, call).
    on('start_schedule_call', (d, cb) => {
      const a = mine(d);
      const m = a && S.meetings.find((x) => x.company_id === a.company_id && (String(x.id) === String(d.id) || x.meeting_id === String(d.meeting_id)));
      if (!m || m.host_id !== a.user_id) return ack(cb, 'Meeting not found');
      if (activeOf(a.company_id, a.user_id)) return ack(cb, 'You are already in a call');
      m.status = 1;
      const c = { call_id: rand(10), company_id: a.company_id, host: a.user_id, call_type: +d.call_type || 3, group_id: '', meeting_id: m.meeting_id, meeting_ref: String(m.id),
        time: now(), startedMs: Date.now(), participants: new Map(), bridge: false, title: m.title };
      for (const p of m.participants) c.participants.set(p.user_id, newPart(p.user_id === a.user_id ? 1 : 0, (d.participants || {})[String(p.user_id)]));
      calls.set(c.call_id, c);
      onCall(c, a.user_id, 1);
      for (const p of m.participants) { const r = S.accountIn(m.company_id, p.user_id); if (r && r.user_id !== a.user_id) emitCall(r.workspace_id, 'cattle_call_meeting_started', Object.assign(hub.meetingJson(m, r), { workspace_id: r.workspace_id })); }
      ack(cb, null, callJson(c, a));
    });
    // The call of a started meeting: (error, call).
    on('meeting_call_data', (d, cb) => {
      const a = mine(d);
      const c = a && [...calls.values()].find((x) => x.company_id === a.company_id && x.meeting_id && x.meeting_id === String(d.meeting_id));
      if (c) ack(cb, null, callJson(c, a)); else ack(cb, a ? 'The meeting has not started yet' : 'Invalid workspace');
    });

    // ---- media room signalling (Calls/MediaRoom): every request names room_id (the call id) and
    // user_id (the user's id in the call's workspace), a participant who is rung or in the call.
    // Errors are answered as {error}.
    const peerOf = (d, join) => {
      const c = calls.get(String(d.room_id)), a = c && S.accountIn(c.company_id, +d.user_id);
      if (!a || a.uuid !== uuid || !c.participants.has(a.user_id) || ![0, 1].includes(c.participants.get(a.user_id).status)) return {};
      if (!rooms.has(c.call_id)) rooms.set(c.call_id, { caps: routerCapabilities(), peers: new Map() });
      const room = rooms.get(c.call_id);
      // A user joins again after a reconnection: the old peer and its media are dropped.
      if (join) leaveRoom(c.call_id, a.user_id);
      if (join || !room.peers.has(a.user_id)) {
        if (!rooms.has(c.call_id)) rooms.set(c.call_id, room);
        room.peers.set(a.user_id, { user_id: a.user_id, uuid, sock: sock.id, caps: null, transports: new Map(), producers: new Map(), consumers: new Map(), mid: 0 });
      }
      return { room, peer: room.peers.get(a.user_id) };
    };
    const media = (name, fn) => on(name, (d, cb) => {
      const { room, peer } = peerOf(d, name === 'getRouterRtpCapabilities');
      if (!peer) return ack(cb, { error: 'Not a participant of this room' });
      let r;
      try { r = fn(d, room, peer); } catch (e) { console.error('media event', name, e); r = { error: String(e.message) }; }
      ack(cb, r);
    });
    media('getRouterRtpCapabilities', (d, room) => room.caps);
    media('createWebRtcTransport', (d, room, peer) => {
      if (d.rtpCapabilities && Array.isArray(d.rtpCapabilities.codecs)) peer.caps = d.rtpCapabilities;
      if (nextPort > 49999) nextPort = 40000;
      const id = crypto.randomUUID(), port = nextPort++;
      const cand = (protocol, priority) => Object.assign({ foundation: protocol + 'candidate', priority, ip: '127.0.0.1', address: '127.0.0.1', protocol, port, type: 'host' }, protocol === 'tcp' ? { tcpType: 'passive' } : {});
      const t = { id, connected: false, iceParameters: { usernameFragment: rand(8), password: rand(16), iceLite: true },
        iceCandidates: d.forceTcp ? [cand('tcp', 1076302079)] : [cand('udp', 1076302079), cand('tcp', 1076276479)],
        dtlsParameters: { role: 'auto', fingerprints: [{ algorithm: 'sha-256', value: fingerprint() }] } };
      peer.transports.set(id, t);
      return { params: { id, iceParameters: t.iceParameters, iceCandidates: t.iceCandidates, dtlsParameters: t.dtlsParameters } };
    });
    media('connectTransport', (d, room, peer) => {
      const t = peer.transports.get(String(d.transport_id)), dtls = d.dtlsParameters || {};
      if (!t) return { error: 'Transport not found' };
      if (t.connected) return { error: 'Transport already connected' };
      if (!['client', 'server', 'auto'].includes(dtls.role) || !Array.isArray(dtls.fingerprints)) return { error: 'Invalid DTLS parameters' };
      t.connected = true; t.remoteDtls = dtls;
      return { success: true };
    });
    // One producer per type and user; a new one replaces the old. The room's other peers are told.
    media('produce', (d, room, peer) => {
      if (!peer.transports.has(String(d.producerTransportId))) return { error: 'Transport not found' };
      if (!room.caps.codecs.some((c) => c.kind === d.kind)) return { error: 'Unsupported kind: ' + d.kind };
      const type = String((d.appData && d.appData.type) || d.kind);
      closeProducer(room, peer, type);
      const p = { id: crypto.randomUUID(), kind: d.kind, type, transportId: String(d.producerTransportId), rtpParameters: d.rtpParameters || {} };
      peer.producers.set(type, p);
      for (const other of room.peers.values()) if (other !== peer) toPeer(other, 'newProducers', [producerInfo(peer, p)]);
      // A shared screen switches the others' call view to it (call_type 1), as end_screen_share switches it back.
      const c = calls.get(String(d.room_id));
      if (type === 'screen' && c) { c.participants.get(peer.user_id).screen_share_active = 1; tell(c, 'call_stream_request', { user_id: String(peer.user_id), call_type: 1 }, peer.user_id); }
      return { producer_id: p.id, id: p.id };
    });
    on('getProducers', (d, cb) => {
      const { room, peer } = peerOf(d, false);
      if (!peer) return ack(cb, []);
      const list = [];
      for (const other of room.peers.values()) if (other !== peer) for (const p of other.producers.values()) list.push(producerInfo(other, p));
      ack(cb, list);
    });
    // A consumer of another user's producer, with the router codec both sides support.
    media('consume', (d, room, peer) => {
      if (!peer.transports.has(String(d.consumerTransportId))) return { error: 'Transport not found' };
      let owner, p;
      for (const other of room.peers.values()) for (const x of other.producers.values()) if (x.id === String(d.producerId)) { owner = other; p = x; }
      if (!p) return { error: 'Producer not found' };
      if (owner === peer) return { error: 'Cannot consume your own producer' };
      const caps = (d.rtpCapabilities && d.rtpCapabilities.codecs) || (peer.caps && peer.caps.codecs) || [];
      const codec = room.caps.codecs.find((c) => c.kind === p.kind && c.mimeType !== 'video/rtx' && caps.some((x) => String(x.mimeType).toLowerCase() === c.mimeType.toLowerCase()));
      if (!codec) return { error: 'Cannot consume: no common codec' };
      const rtx = room.caps.codecs.find((c) => c.mimeType === 'video/rtx' && c.parameters.apt === codec.preferredPayloadType);
      const asParam = (c) => Object.assign({ mimeType: c.mimeType, payloadType: c.preferredPayloadType, clockRate: c.clockRate }, c.channels ? { channels: c.channels } : {}, { parameters: c.parameters, rtcpFeedback: c.rtcpFeedback });
      const id = crypto.randomUUID();
      const ssrc = crypto.randomBytes(4).readUInt32BE(0);
      peer.consumers.set(id, { id, producerId: p.id, transportId: String(d.consumerTransportId) });
      return { id, producerId: p.id, kind: p.kind, type: 'simple', producerPaused: false, appData: { user_id: String(owner.user_id), type: p.type },
        rtpParameters: { mid: String(peer.mid++), codecs: [asParam(codec)].concat(rtx ? [asParam(rtx)] : []),
          headerExtensions: room.caps.headerExtensions.filter((h) => h.kind === p.kind).map((h) => ({ uri: h.uri, id: h.preferredId, encrypt: false, parameters: {} })),
          encodings: [Object.assign({ ssrc }, rtx ? { rtx: { ssrc: ssrc + 1 } } : {})], rtcp: { cname: rand(8), reducedSize: true, mux: true } } };
    });
    // Leaving the media room closes the user's producers; the call itself may already be over.
    on('exitRoom', (d, cb) => {
      const room = rooms.get(String(d.room_id)), peer = room && room.peers.get(+d.user_id);
      ack(cb, { success: !!peer && peer.uuid === uuid && leaveRoom(String(d.room_id), +d.user_id) });
    });

    sock.on('disconnect', () => {
      for (const [callId, room] of [...rooms]) for (const peer of [...room.peers.values()]) if (peer.sock === sock.id) leaveRoom(callId, peer.user_id);
      // A user whose every call socket is gone leaves the calls they were in.
      const still = [...io.sockets.sockets.values()].some((s) => s.data.uuid === uuid && s.data.kind === 'call' && s.id !== sock.id);
      if (still) return;
      for (const a of S.accountsOf(uuid)) { const c = activeOf(a.company_id, a.user_id); if (c) leave(c, a.user_id); }
    });
  };
};
