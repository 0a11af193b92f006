// Stand-in test server for the app's backend: the chat socket (socket.io, host
// api.messaging-service.example). Relays messages, receipts, typing and the other chat events
// between the workspaces of connected users, storing what they change in the in-memory state.
'use strict';
const { now, parseTime } = require('./state');

module.exports = function makeChat(S, io, hub) {
  const chatRoom = (ws) => 'chat:' + ws;
  hub.emitChat = (ws, event, payload) => io.to(chatRoom(ws)).emit(event, payload);
  // To the workspace's other sockets: the one that asked has the answer in its ack.
  hub.emitChatOthers = (sock, ws, event, payload) => sock.to(chatRoom(ws)).emit(event, payload);
  // payload may be a function of the receiving account (so that workspace ids are the receiver's).
  hub.broadcastCompany = (companyId, event, payload, exceptUser) => {
    for (const a of S.companyAccounts(companyId)) if (a.user_id !== exceptUser) hub.emitChat(a.workspace_id, event, typeof payload === 'function' ? payload(a) : payload);
  };
  hub.announceUsers = (companyId, added) => hub.broadcastCompany(companyId, 'user_created', (viewer) => ({
    workspace_id: viewer.workspace_id,
    users: added.map((a) => { const p = S.person(a.uuid); const c = S.companies.get(a.company_id);
      return { user_id: a.user_id, name: p.name, email: p.email, mobile: p.mobile, user_avatar: p.avatar, user_role: a.role, user_status: 1,
        designation_name: a.designation, company: c.name, company_city: c.city, workspace_id: viewer.workspace_id, created_at: now(), updated_at: now() }; }),
  }));

  // ---- the message pipeline shared by the socket events and the REST fallback
  const detailFields = {
    2: ['contact_name', 'contact_number', 'email', 'phone'],
    3: ['location_latitude', 'location_longitude', 'location_address', 'location_name'],
  };
  hub.postMessage = (acc, d, extra = {}) => {
    if (String(d.sender_id) !== String(acc.user_id)) return { error: 'Sender does not match the workspace' };
    const isGroup = +d.entity === 2 || +d.is_group === 1;
    const to = +d.receiver_id;
    if (isGroup) {
      const g = S.groups.get(to);
      if (!g || g.company_id !== acc.company_id || !S.isMember(g, acc.user_id)) return { error: 'You are not a member of this group' };
    } else if (!S.accountIn(acc.company_id, to)) return { error: 'Receiver not found' };
    let message = d.message == null ? '' : (typeof d.message === 'object' ? JSON.stringify(d.message) : String(d.message));
    const type = +d.message_type || 0;
    if (detailFields[type] && !message.trim().startsWith('{')) {
      const o = {};
      for (const f of detailFields[type]) if (d[f] != null) o[f] = d[f];
      message = JSON.stringify(o);
    }
    if (!message.trim() && !String(d.attachment || '').trim()) return { error: 'Empty message' };
    let original = 0;
    if (+d.is_reply === 1) {
      const orig = S.messages[+d.message_id - 1];
      if (!orig || !S.visible(orig, acc)) return { error: 'Original message not found' };
      original = orig.message_id;
    }
    const rr = Array.isArray(d.read_receipt_users) ? d.read_receipt_users : (() => { try { return JSON.parse(d.read_receipt_users || '[]'); } catch (e) { return []; } })();
    const msg = S.addMessage(Object.assign({ company_id: acc.company_id, sender_id: acc.user_id, receiver_id: to, is_group: isGroup ? 1 : 0,
      message, message_type: type, attachment: d.attachment, caption: d.caption, status: d.status == null ? 1 : d.status,
      is_reply: original ? 1 : 0, original_message_id: original, is_forward: d.is_forward, is_forkout: d.is_forkout,
      is_trumpet: d.is_trumpet, read_receipt_users: rr, android_dev_msg_id: d.android_dev_msg_id }, extra));
    deliver(msg);
    return { msg };
  };
  function deliver(msg) {
    const sender = S.accountIn(msg.company_id, msg.sender_id);
    if (sender) hub.emitChat(sender.workspace_id, 'message_sent', [S.view(msg, sender)]);
    for (const a of S.recipients(msg)) hub.emitChat(a.workspace_id, 'receive_message', [S.view(msg, a)]);
  }
  hub.deliver = deliver;
  // A system message in a group: a notice (4 created ... 11 role changed, see update-group-data) or
  // 25 history deleted.
  hub.groupMessage = (acc, g, type, body) => {
    const msg = S.addMessage({ company_id: g.company_id, sender_id: acc.user_id, receiver_id: g.group_id, is_group: 1, message_type: type, message: JSON.stringify(body) });
    deliver(msg);
    return msg;
  };
  // The app reads the action as payload (MessengerApplication.processGroupUpdate).
  hub.groupUpdated = (g, by, action, fields = {}) => {
    for (const [id] of g.members) {
      const a = S.accountIn(g.company_id, id);
      if (a) hub.emitChat(a.workspace_id, 'group_updated', Object.assign(hub.groupJson(g, a), { action, payload: action, updated_by: by.user_id }, fields));
    }
  };

  function receiptTo(msg, event, reader) {
    const sender = S.accountIn(msg.company_id, msg.sender_id);
    if (!sender) return;
    const others = S.recipients(msg);
    const map = event === 'message_read' ? msg.read : msg.delivered;
    // Group messages count as read or delivered once every current member has done so.
    if (msg.is_group && !others.every((a) => map.has(a.user_id))) return;
    const o = { message_id: msg.message_id, sender_id: msg.sender_id, receiver_id: msg.is_group ? msg.receiver_id : reader.user_id,
      is_group: msg.is_group, workspace_id: sender.workspace_id, created_at: map.get(reader.user_id) };
    if (msg.is_group) o.group_id = msg.receiver_id;
    hub.emitChat(sender.workspace_id, event, o);
  }
  // A message that asked the reader for a read receipt: the reader's devices and the sender are
  // told (is_read_by_all once every asked user has read it).
  function readReceipt(msg, reader) {
    const asked = msg.read_receipt_users.map(String);
    if (!msg.is_read_receipt || !asked.includes(String(reader.user_id))) return;
    const all = S.recipients(msg).filter((a) => asked.includes(String(a.user_id))).every((a) => msg.read.has(a.user_id)) ? 1 : 0;
    const sender = S.accountIn(msg.company_id, msg.sender_id);
    for (const a of [reader, sender]) if (a) hub.emitChat(a.workspace_id, 'read_receipt', Object.assign({ message_id: msg.message_id, user_id: reader.user_id, sender_id: msg.sender_id,
      receiver_id: msg.receiver_id, is_group: msg.is_group, is_read_by_all: all, workspace_id: a.workspace_id }, msg.is_group ? { group_id: msg.receiver_id } : {}));
  }
  hub.markDelivered = (acc, d) => {
    const msg = S.messages[+d.message_id - 1];
    if (!msg || !S.visible(msg, acc) || msg.sender_id === acc.user_id) return false;
    if (!msg.delivered.has(acc.user_id)) { msg.delivered.set(acc.user_id, now()); msg.updated_at = now(); receiptTo(msg, 'message_delivered', acc); }
    return true;
  };
  // Reading a conversation up to message_id reads every earlier message the reader received there.
  hub.markRead = (acc, d) => {
    const isGroup = +d.is_group === 1;
    const key = isGroup ? '2:' + (d.group_id != null ? d.group_id : d.receiver_id) : '1:' + d.sender_id;
    const upTo = +d.message_id || Infinity;
    let count = 0;
    for (const msg of S.messages) {
      if (msg.message_id > upTo || msg.sender_id === acc.user_id || !S.visible(msg, acc) || S.entityKeyFor(msg, acc) !== key || msg.read.has(acc.user_id)) continue;
      if (!msg.delivered.has(acc.user_id)) { msg.delivered.set(acc.user_id, now()); receiptTo(msg, 'message_delivered', acc); }
      msg.read.set(acc.user_id, now()); msg.updated_at = now();
      receiptTo(msg, 'message_read', acc);
      readReceipt(msg, acc);
      count++;
    }
    return count;
  };
  // A QR web login is a web (platform 1) session of the user.
  hub.qrLogin = (p, data) => {
    if (!S.devices.has(p.uuid)) S.devices.set(p.uuid, new Map());
    S.devices.get(p.uuid).set('web:' + data, { device_name: 'Web', platform: 1, at: now() });
    platforms(p.uuid);
  };
  // Where the user is signed in now (1 web, 2 desktop, 3 android, 4 ios): his chat sockets and web logins, told to his
  // workspaces' users (user_platform_updated, also the answer to get_user_platforms).
  const platformsOf = (uuid) => [...new Set([...(S.devices.get(uuid) || new Map())].filter(([k]) => !k.startsWith('fcm:')).map(([, d]) => d.platform))];
  function platforms(uuid) {
    for (const a of S.accountsOf(uuid)) hub.broadcastCompany(a.company_id, 'user_platform_updated', (v) => ({ user_id: a.user_id, workspace_id: v.workspace_id, platform: platformsOf(uuid) }));
  }

  // ---- connections
  const online = new Map(); // uuid -> count of chat sockets
  const lastSeen = new Map(); // uuid -> when his last chat socket left
  const trackings = new Map(); // "<company>:<user>:<user>" -> the running tracking's answer, as its asker got it
  function presence(uuid, event) {
    for (const a of S.accountsOf(uuid)) hub.broadcastCompany(a.company_id, event, (v) => ({ user_id: a.user_id, workspace_id: v.workspace_id, status: event === 'new_online' ? 1 : 0, last_seen: now() }), a.user_id);
  }
  function myAccount(sock, d) {
    const acc = S.account(d && d.workspace_id);
    return acc && acc.uuid === sock.data.uuid ? acc : undefined;
  }
  // For events about one chat: the same payload, with the receiver's workspace id.
  function relayToEntity(acc, event, d, extra = {}) {
    const isGroup = +d.entity === 2 || +d.is_group === 1 || +d.entity_type === 2;
    const targets = isGroup ? S.recipients({ is_group: 1, receiver_id: +d.receiver_id || +d.group_id || +d.entity_id, company_id: acc.company_id, sender_id: acc.user_id })
      : [S.accountIn(acc.company_id, +d.receiver_id || +d.entity_id || +d.user_id)].filter(Boolean);
    for (const a of targets) hub.emitChat(a.workspace_id, event, Object.assign({}, d, { sender_id: acc.user_id, workspace_id: a.workspace_id }, extra));
    return targets.length;
  }

  hub.onChatSocket = (sock) => {
    const uuid = sock.data.uuid;
    const accs = S.accountsOf(uuid);
    for (const a of accs) sock.join(chatRoom(a.workspace_id));
    online.set(uuid, (online.get(uuid) || 0) + 1);
    if (online.get(uuid) === 1) presence(uuid, 'new_online');
    const devs = S.devices.get(uuid) || new Map();
    S.devices.set(uuid, devs);
    devs.set('socket:' + sock.id, { device_name: sock.data.device_name, platform: sock.data.platform, socket_id: sock.id, at: now() });
    platforms(uuid);
    sock.on('disconnect', () => {
      devs.delete('socket:' + sock.id);
      online.set(uuid, online.get(uuid) - 1);
      if (!online.get(uuid)) { lastSeen.set(uuid, now()); presence(uuid, 'new_offline'); }
      platforms(uuid);
    });
    const ack = (fn, v) => { if (typeof fn === 'function') fn(v); };
    const guard = (name, fn) => sock.on(name, (...args) => {
      const cb = typeof args[args.length - 1] === 'function' ? args.pop() : undefined;
      try { fn(args[0], cb); } catch (e) { console.error('event', name, e); ack(cb, { success: false, message: String(e.message) }); }
    });

    guard('connect_workspace', (d, cb) => {
      const list = S.accountsFrom((d && d.workspaces) || []).filter((a) => a.uuid === uuid);
      for (const a of list) sock.join(chatRoom(a.workspace_id));
      ack(cb, { success: list.length > 0, workspaces: list.map((a) => a.workspace_id), server_time: now() });
    });
    const send = (d, cb, reply) => {
      const acc = myAccount(sock, d);
      const r = acc ? hub.postMessage(acc, Object.assign({}, d, { is_reply: reply ? 1 : +d.is_reply || 0 })) : { error: 'Invalid workspace' };
      if (r.error) sock.emit('message_sending_error', { android_dev_msg_id: d && d.android_dev_msg_id, message: r.error, workspace_id: d && d.workspace_id });
      ack(cb, r.error ? { success: false, message: r.error } : { success: true, message_id: r.msg.message_id });
    };
    guard('send_message', (d, cb) => send(d, cb, false));
    guard('reply_message', (d, cb) => send(d, cb, true));
    guard('share_location', (d, cb) => send(d, cb, false));
    guard('share_contact', (d, cb) => send(d, cb, false));
    guard('sync_offline_messages', (list, cb) => {
      for (const d of Array.isArray(list) ? list : [list]) send(d, undefined, +d.is_reply === 1);
      ack(cb, { success: true });
    });
    // Forward / fork-out: one source message, or new content, to many chats.
    // The app's forward names the chats in forward_to and maps "<source id>_<entity>_<receiver>" to each copy's
    // android_dev_msg_id; is_forward 0 and with_caption 0 leave the mark and the caption out.
    const fanOut = (d, cb, flag) => {
      const acc = myAccount(sock, d);
      if (!acc) return ack(cb, { success: false, message: 'Invalid workspace' });
      const ids = [].concat(d.message_ids || d.message_id || []).map(Number).filter(Boolean);
      const sources = ids.length ? ids.map((id) => S.messages[id - 1]).filter((m) => m && S.visible(m, acc)) : [d];
      const targets = [].concat(d.forward_to || d.receivers || d.entities || d.users || []);
      const devIds = d.android_dev_msg_id && typeof d.android_dev_msg_id === 'object' ? d.android_dev_msg_id : {};
      const sent = [];
      for (const t of targets) for (const src of sources) {
        const to = t.receiver_id != null ? t.receiver_id : (t.entity_id != null ? t.entity_id : t);
        const entity = t.entity || t.entity_type || (+t.is_group === 1 ? 2 : 1);
        const r = hub.postMessage(acc, { sender_id: acc.user_id, receiver_id: to,
          entity, message: src.message, message_type: src.message_type, attachment: src.attachment,
          caption: +d.with_caption === 0 ? '' : src.caption, status: t.status,
          android_dev_msg_id: t.android_dev_msg_id || devIds[`${src.message_id}_${entity}_${to}`] || (typeof d.android_dev_msg_id === 'string' ? d.android_dev_msg_id : ''),
          [flag]: d[flag] == null ? 1 : +d[flag] });
        if (r.msg) sent.push(r.msg.message_id); else sock.emit('message_sending_error', { android_dev_msg_id: t.android_dev_msg_id, message: r.error, workspace_id: acc.workspace_id });
      }
      ack(cb, { success: sent.length > 0, message_ids: sent });
    };
    guard('forward_message_new', (d, cb) => fanOut(d, cb, 'is_forward'));
    guard('forward_message', (d, cb) => fanOut(d, cb, 'is_forward'));
    // A fork-out of attachments is the list of the messages themselves, one per file and chat.
    guard('fork_out', (d, cb) => (Array.isArray(d) ? d.forEach((m) => send(Object.assign({ is_forkout: 1 }, m), undefined, false)) || ack(cb, { success: true })
      : fanOut(d, cb, 'is_forkout')));
    guard('message_delivered', (d, cb) => {
      const acc = myAccount(sock, d);
      ack(cb, { success: !!acc && hub.markDelivered(acc, d) });
    });
    guard('message_read', (d, cb) => {
      const acc = myAccount(sock, d);
      ack(cb, { success: !!acc, count: acc ? hub.markRead(acc, d) : 0 });
    });
    guard('typing', (d) => { const acc = myAccount(sock, d); if (acc) relayToEntity(acc, 'typing', d); });
    guard('sync_messages_by_time', (d, cb) => {
      const since = parseTime(d && d.time);
      const data = [];
      for (const acc of S.accountsFrom((d && d.workspace_id) || []).filter((a) => a.uuid === uuid)) {
        for (const m of S.messages) if (S.visible(m, acc) && (isNaN(since) || parseTime(m.updated_at) >= since)) data.push(S.view(m, acc));
      }
      ack(cb, { success: true, data });
    });
    // Per-message actions that change state and are told to everyone in the chat.
    const messageAction = (event, change, extra = () => ({})) => guard(event, (d, cb) => {
      const acc = myAccount(sock, d);
      const msg = acc && S.messages[+d.message_id - 1];
      if (!msg || !S.visible(msg, acc)) return ack(cb, { success: false, message: 'Message not found' });
      const err = change(msg, acc, d);
      if (err) return ack(cb, { success: false, message: err });
      msg.updated_at = now();
      for (const a of [S.accountIn(msg.company_id, msg.sender_id)].concat(S.recipients(msg))) {
        if (a) hub.emitChat(a.workspace_id, event, Object.assign({}, d, S.view(msg, a), extra(msg, acc, a), { workspace_id: a.workspace_id, updated_by: acc.user_id }));
      }
      ack(cb, { success: true, status: true });
    });
    messageAction('edit_message', (msg, acc, d) => {
      if (msg.sender_id !== acc.user_id) return 'Only the sender can edit';
      msg.message = String(d.message == null ? '' : d.message); if (d.caption != null) msg.caption = String(d.caption); msg.is_edit = 1; msg.edited_at = now();
    });
    // The app's recall listener reads a list of message ids, who recalled them and the chat as
    // each receiver sees it; the sender's recall ack reads status.
    messageAction('recall_message', (msg, acc) => { if (msg.sender_id !== acc.user_id) return 'Only the sender can recall'; msg.status = 2; },
      (msg, acc, a) => ({ message_id: [msg.message_id], member_name: S.person(acc.uuid).name, user_id: acc.user_id,
        entity_type: msg.is_group + 1, entity_id: +S.entityKeyFor(msg, a).slice(2) }));
    // The app's pin_message listener reads pin and the pinning user_id.
    messageAction('pin_message', (msg, acc, d) => { msg.data.pin = { pin: +d.pin === 0 ? 0 : 1, pinned_by: acc.user_id, pinned_at: now() }; },
      (msg, acc) => ({ pin: msg.data.pin.pin, user_id: acc.user_id }));
    // Only the user's own view changes for these two. The app sends flag / respond_later and its
    // listeners read flag / is_respond_later; without a value the mark toggles.
    for (const [event, field, sent, told] of [['flag_message', 'flags', 'flag', 'flag'], ['respond_later', 'later', 'respond_later', 'is_respond_later']]) guard(event, (d, cb) => {
      const acc = myAccount(sock, d);
      const msg = acc && S.messages[+d.message_id - 1];
      if (!msg || !S.visible(msg, acc)) return ack(cb, { success: false });
      const v = [d[sent], d[told], d.status].find((x) => x != null);
      const on = v == null ? !msg[field].has(acc.user_id) : +v === 1;
      if (on) msg[field].add(acc.user_id); else msg[field].delete(acc.user_id);
      hub.emitChat(acc.workspace_id, event, Object.assign({}, d, { status: on ? 1 : 0, [told]: on ? 1 : 0, workspace_id: acc.workspace_id }));
      ack(cb, { success: true, status: on ? 1 : 0 });
    });
    guard('delete_message', (d, cb) => {
      const acc = myAccount(sock, d);
      const ids = [].concat(d.message_ids || d.message_id || []).map(Number);
      for (const id of ids) { const m = S.messages[id - 1]; if (m && S.visible(m, acc)) m.deletedFor.add(acc.user_id); }
      if (acc) hub.emitChat(acc.workspace_id, 'delete_message', Object.assign({}, d, { workspace_id: acc.workspace_id }));
      ack(cb, { success: !!acc });
    });
    for (const [event, field] of [['mute_conversation', 'muted'], ['mark_favourite', 'fav']]) guard(event, (d, cb) => {
      const acc = myAccount(sock, d);
      if (!acc) return ack(cb, { success: false });
      const key = (+d.entity_type === 2 || +d.is_group === 1 ? '2:' : '1:') + (d.entity_id != null ? d.entity_id : d.receiver_id);
      const set = S.prefs.get(acc.workspace_id)[field];
      const val = d.status != null ? +d.status : (d.is_muted != null ? +d.is_muted : +d.is_favourite);
      if (val === 1) set.add(key); else set.delete(key);
      // A mute is told to the user's other devices; the asking screen flips its switch on the ack.
      (event === 'mute_conversation' ? hub.emitChatOthers.bind(null, sock) : hub.emitChat)(acc.workspace_id, event,
        Object.assign({}, d, { status: val === 1 ? 1 : 0, workspace_id: acc.workspace_id }));
      ack(cb, { success: true });
    });
    const deviceList = () => [...io.sockets.sockets.values()].filter((s) => s.data.uuid === uuid && s.data.kind === 'chat')
      .map((s) => ({ name: s.data.device_name, platform: s.data.platform, socket_id: s.id, is_current: s.id === sock.id ? 1 : 0 }));
    guard('get_active_devices', (d, cb) => {
      const list = deviceList();
      ack(cb, { success: true, devices: list, data: list });
      sock.emit('get_active_devices', list); // the app's handler takes the list itself
    });
    // Logging out devices: the named sockets, all of the user's, or all but this one.
    const logoutSockets = (pick, reason) => {
      for (const s of [...io.sockets.sockets.values()]) if (s.data.uuid === uuid && pick(s)) {
        if (s.data.token) S.tokens.delete(s.data.token);
        s.emit('logout', { success: true, reason, socket_id: s.id });
        setTimeout(() => s.disconnect(true), 50);
      }
    };
    guard('logout', (d, cb) => {
      const ids = [].concat((d && d.sockets) || []);
      logoutSockets((s) => (ids.length ? ids.includes(s.id) : s.id === sock.id), 'logout');
      ack(cb, { success: true });
    });
    guard('logout_from_all_devices', (d, cb) => { ack(cb, { success: true }); logoutSockets(() => true, 'all_devices'); S.revokeAll(uuid); });
    guard('logout_from_other_devices', (d, cb) => { logoutSockets((s) => s.id !== sock.id && s.data.token !== sock.data.token, 'other_devices'); ack(cb, { success: true }); });
    guard('get_new_users_available_status', (d, cb) => {
      const res = {};
      for (const acc of S.accountsFrom((d && (d.workspaces || d.workspace_id)) || S.accountsOf(uuid).map((a) => a.workspace_id)).filter((a) => a.uuid === uuid)) {
        res[acc.workspace_id] = { online: S.companyAccounts(acc.company_id).filter((a) => online.get(a.uuid) > 0).map((a) => String(a.user_id)), dnd: [], status_option1: [], status_option2: [], status_option3: [] };
      }
      ack(cb, { success: true, data: res });
      sock.emit('get_new_users_available_status', res);
    });
    // About one user of the asker's workspace: the answer comes as the event the app listens to.
    const aboutUser = (event, answer) => guard(event, (d, cb) => {
      const acc = myAccount(sock, d);
      const other = acc && S.accountIn(acc.company_id, +d.user_id);
      const r = other ? Object.assign({ user_id: other.user_id, workspace_id: acc.workspace_id }, answer(other)) : { success: false };
      ack(cb, r);
      if (other) sock.emit(event === 'get_user_platforms' ? 'user_platform_updated' : event, r);
    });
    aboutUser('get_user_last_seen', (o) => ({ last_seen: online.get(o.uuid) ? '' : lastSeen.get(o.uuid) || '' }));
    aboutUser('get_user_platforms', (o) => ({ platform: platformsOf(o.uuid) }));
    const pair = (acc, id) => acc.company_id + ':' + [acc.user_id, +id].sort((x, y) => x - y).join(':');
    guard('check_location_tracking', (d, cb) => {
      const acc = myAccount(sock, d);
      const t = acc && trackings.get(pair(acc, d.entity_id));
      ack(cb, { success: !!t });
      if (t) sock.emit('check_location_tracking', Object.assign({}, t, t.user_id === acc.user_id ? { request_type: 3 - t.request_type } : {}, { workspace_id: acc.workspace_id }));
    });
    sock.on('stop_location_tracking', (d) => { const acc = myAccount(sock, d); if (acc) trackings.delete(pair(acc, d.entity_id)); });
    guard('get_all_burnouts', (d, cb) => ack(cb, { success: true, workspace_id: d && d.workspace_id, data: [] }));
    // A tracked position names the user it is from (entity_id), as the app stores it.
    guard('location_tracking_signal', (d) => { const acc = myAccount(sock, d); if (acc) relayToEntity(acc, 'location_tracking_signal', d, { entity_id: acc.user_id }); });
    // These name the sender as user_id (the app's end and stop name only the other user).
    for (const e of ['init_private_chat', 'end_private_chat', 'init_location_tracking', 'stop_location_tracking']) {
      guard(e, (d, cb) => { const acc = myAccount(sock, d); ack(cb, { success: !!acc && relayToEntity(acc, e, d, { user_id: acc.user_id }) > 0 }); });
    }
    // An answer starts the private chat or the tracking now for both users: it goes to the one who asked and back to
    // the one who answered, with the start time. request_type 2 tells the side whose position is sent: the asker of a
    // type 2 request (he shares his own), the answerer of a type 1 request (asked for his).
    for (const e of ['private_chat_permission', 'location_tracking_permission']) {
      guard(e, (d, cb) => {
        const acc = myAccount(sock, d);
        const start_time = now();
        const sent = acc ? relayToEntity(acc, e, d, { start_time, user_id: acc.user_id }) : 0;
        if (sent) hub.emitChat(acc.workspace_id, e, Object.assign({}, d, { sender_id: acc.user_id, start_time }, d.request_type ? { request_type: 3 - d.request_type } : {}));
        if (sent && e === 'location_tracking_permission' && +d.permission === 1) trackings.set(pair(acc, d.entity_id), Object.assign({}, d, { sender_id: acc.user_id, user_id: acc.user_id, start_time }));
        ack(cb, { success: sent > 0 });
      });
    }
    // The app names the receivers as users: {users: [user ids], groups: [group ids], all_users,
    // all_groups}; the ack carries the stored notify as data.
    guard('notify', (d, cb) => {
      const acc = myAccount(sock, d);
      if (!acc) return ack(cb, { success: false });
      const to = d.users && typeof d.users === 'object' && !Array.isArray(d.users) ? d.users : { users: String([].concat(d.receivers || d.receiver_id || [])).split(',').filter(Boolean) };
      const ids = new Set(+to.all_users === 1 ? S.companyAccounts(acc.company_id).map((a) => a.user_id) : [].concat(to.users || []).map(Number));
      const groups = +to.all_groups === 1 ? [...S.groups.values()] : [].concat(to.groups || []).map((id) => S.groups.get(+id));
      for (const g of groups) if (g && g.company_id === acc.company_id && S.isMember(g, acc.user_id)) for (const [id, m] of g.members) if (m.status === 1) ids.add(id);
      const receivers = [...ids].filter((id) => id !== acc.user_id && S.accountIn(acc.company_id, id));
      if (!receivers.length || !String(d.message || '').trim()) return ack(cb, { success: false, message: 'Nothing to send' });
      const n = S.addNotifier(acc.company_id, acc.user_id, receivers, String(d.message), d.priority, d.attachment);
      n.to = { users: [].concat(to.users || []).map(Number), groups: [].concat(to.groups || []).map(Number), all_users: +to.all_users || 0, all_groups: +to.all_groups || 0 };
      // Told with the sender's workspace id (the app reads the sender from it); the sending socket has the ack.
      for (const id of receivers.concat(acc.user_id)) { const a = S.accountIn(acc.company_id, id); hub.emitChatOthers(sock, a.workspace_id, 'notify', Object.assign(hub.notifyJson(n, a), { workspace_id: acc.workspace_id })); }
      ack(cb, { success: true, notify_id: n.notify_id, data: hub.notifyJson(n, acc) });
    });
    // Both name a list of notify ids (notify_id: [..]). Reading is told to the reader's other
    // devices; a recall (by the sender, or an admin) to everyone who has the notify.
    const notifyIds = (d) => [].concat(d.notify_id || []).map(Number);
    guard('notify_read', (d, cb) => {
      const acc = myAccount(sock, d);
      if (!acc) return ack(cb, { success: false });
      const read = S.notifiers.filter((n) => n.company_id === acc.company_id && n.receivers.includes(acc.user_id) && notifyIds(d).includes(n.notify_id));
      read.forEach((n) => n.read.add(acc.user_id));
      hub.emitChat(acc.workspace_id, 'notify_read', { notify_id: read.map((n) => n.notify_id), user_id: acc.user_id, workspace_id: acc.workspace_id });
      ack(cb, { success: read.length > 0, notify_id: read.map((n) => n.notify_id) });
    });
    guard('notify_recall', (d, cb) => {
      const acc = myAccount(sock, d);
      if (!acc) return ack(cb, { success: false, notify_id: [] });
      const recalled = S.notifiers.filter((n) => n.company_id === acc.company_id && n.status === 1 && notifyIds(d).includes(n.notify_id) && (n.sender_id === acc.user_id || acc.role === 1));
      const told = new Set();
      for (const n of recalled) { n.status = 0; n.receivers.concat(n.sender_id).forEach((id) => told.add(id)); }
      for (const id of told) { if (id === acc.user_id) continue; const a = S.accountIn(acc.company_id, id); hub.emitChat(a.workspace_id, 'notify_recall', { notify_id: recalled.filter((n) => n.receivers.concat(n.sender_id).includes(id)).map((n) => n.notify_id), user_id: acc.user_id, workspace_id: acc.workspace_id }); }
      ack(cb, { success: recalled.length > 0, notify_id: recalled.map((n) => n.notify_id) });
    });
    guard('remove_workspace', (d, cb) => { const acc = myAccount(sock, d); if (acc) sock.leave(chatRoom(acc.workspace_id)); ack(cb, { success: !!acc }); });
    hub.deckEvents && hub.deckEvents(sock, guard, ack, myAccount);
    // The app's server_time listener takes the bare time text (India time, as every server time).
    sock.emit('server_time', now());
  };
};
