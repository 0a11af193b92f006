// Stand-in test server for the app's backend: in-memory state (users, workspaces, messages, groups,
// notifiers, files, meetings) seeded from seed.json. Not the real service; for tests and the start.
'use strict';
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');

const rand = (n = 16) => crypto.randomBytes(n).toString('hex');
const sha = (s) => crypto.createHash('sha256').update(String(s)).digest('hex');

// Server times are India time (the app converts its own clock with localTimeToIndiaTime).
function now(d = new Date()) {
  const t = new Date(d.getTime() + 330 * 60000).toISOString();
  return t.slice(0, 10) + ' ' + t.slice(11, 19);
}
function parseTime(s) {
  const m = /^(\d{4})-(\d\d)-(\d\d)[ T](\d\d):(\d\d):(\d\d)/.exec(String(s || ''));
  if (!m) return NaN;
  return Date.UTC(+m[1], m[2] - 1, +m[3], +m[4], +m[5], +m[6]) - 330 * 60000;
}

// A workspace id names one user in one company: Base64 of {"user_id","company_id","token"}, padded
// with spaces so that it has no '=' (the form of the identity-token keys in IdentityTokens).
function makeWorkspaceId(userId, companyId) {
  let json = JSON.stringify({ user_id: userId, company_id: companyId, token: sha(`ws:${companyId}:${userId}`).slice(0, 32) });
  while (json.length % 3) json += ' ';
  return Buffer.from(json).toString('base64');
}

class State {
  constructor(seed) {
    this.companies = new Map(); // id -> {id, name, city, domain, created_at, plan}
    this.persons = new Map();   // uuid -> {uuid, email, password, name, mobile, api_key, verified}
    this.accounts = new Map();  // workspace_id -> account
    this.messages = [];         // chat messages, id = index + 1
    this.groups = new Map();    // group_id -> group
    this.notifiers = [];
    this.tokens = new Map();    // access_token -> {uuid, expires}
    this.refresh = new Map();   // refresh_token -> uuid
    this.identity = new Map();  // identity token -> workspace_id
    this.devices = new Map();   // uuid -> Map(device key -> {device_name, platform, device_id, at})
    this.meetings = [];
    this.folders = [];          // My Deck folders
    this.files = [];            // My Deck files
    this.comments = [];         // {kind: 'folder'|'file', ...}
    this.tags = [];             // {kind, id, workspace_id, tags}
    this.fileMeta = new Map();  // message_id -> {comments, tags, filename}
    this.feedback = [];
    this.errorLogs = [];
    this.resets = new Map();    // email -> code (forgot password)
    this.outbox = [];           // mails the server sent: {to, subject, body, code, at} (GET /mail?to=)
    this.pending = new Map();   // verification key -> {uuid, code}
    this.suggested = [];
    this.groupLogs = [];
    this.prefs = new Map();     // workspace_id -> {muted:Set, fav:Set, cleared: Map(entityKey -> message_id)}
    this.aws = { access_key: 'STUBACCESSKEY' + rand(4).toUpperCase(), secret_key: rand(20) };
    this.maintenance = null;    // null = running; a message string = under maintenance
    this.seq = { company: 0, user: 0, uuid: 0, group: 0, notify: 0, meeting: 0, folder: 0, file: 0, comment: 0, suggest: 0 };
    this.load(seed);
  }

  load(seed) {
    for (const c of seed.companies) this.addCompany(c);
    for (const u of seed.users) {
      const p = this.addPerson(u);
      for (const a of u.accounts) this.addAccount(p, a);
    }
    for (const g of seed.groups || []) {
      this.addGroup(g.company_id, { name: g.name, description: g.description, created_by: g.created_by, group_type: g.group_type, avatar: g.avatar || '', group_id: g.group_id }, g.members);
    }
    for (const m of seed.messages || []) this.addMessage(m);
    for (const n of seed.notifiers || []) this.addNotifier(n.company_id, n.sender_id, n.receivers, n.message, n.priority || 0, n.attachment || '');
    this.permissionJson = JSON.stringify(seed.permissions || {});
    this.seedObjects = seed.objects || {}; // S3 objects of the seed messages (server.js stores them)
  }

  addCompany(c) {
    const id = c.id || this.seq.company + 1;
    this.seq.company = Math.max(this.seq.company, id);
    // Every workspace is on the free plan, unpaid; nothing in the server pays it.
    const company = { id, name: c.name, city: c.city || '', domain: c.domain || '', created_at: c.created_at || now(),
      plan: { plan_type: 0, plan: 'Free' } };
    this.companies.set(id, company);
    return company;
  }

  addPerson(u) {
    const uuid = u.uuid || this.seq.uuid + 1;
    this.seq.uuid = Math.max(this.seq.uuid, uuid);
    const p = { uuid, email: String(u.email).toLowerCase(), password: u.password, name: u.name, mobile: u.mobile || '',
      mobile_prefix: u.mobile_prefix || '', api_key: sha('api:' + uuid).slice(0, 40), verified: u.verified === 0 ? 0 : 1,
      avatar: u.avatar || '', created_at: u.created_at || now() };
    this.persons.set(uuid, p);
    return p;
  }

  addAccount(person, a) {
    const user_id = a.user_id || this.seq.user + 1;
    this.seq.user = Math.max(this.seq.user, user_id);
    const workspace_id = makeWorkspaceId(user_id, a.company_id);
    const acc = { workspace_id, user_id, company_id: a.company_id, uuid: person.uuid, role: a.role || 2, role_id: a.role_id || a.role || 2,
      designation: a.designation || '', is_orange_member: a.is_orange_member || 0, status: 1, label: a.label || '' };
    this.accounts.set(workspace_id, acc);
    this.prefs.set(workspace_id, { muted: new Set(), fav: new Set(), cleared: new Map() });
    return acc;
  }

  addGroup(companyId, g, members) {
    const group_id = g.group_id || this.seq.group + 1;
    this.seq.group = Math.max(this.seq.group, group_id);
    const colors = ['#E57373', '#64B5F6', '#81C784', '#FFB74D', '#BA68C8', '#4DB6AC'];
    const group = { group_id, company_id: companyId, name: g.name, description: g.description || '', avatar: g.avatar || '',
      created_by: +g.created_by, group_type: +g.group_type || 1, is_orange_group: 0, created_at: now(), updated_at: now(), members: new Map() };
    (members || []).forEach((m, i) => group.members.set(+m.user_id, { role: +m.role || 2, status: 1, color: colors[i % colors.length] }));
    this.groups.set(group_id, group);
    return group;
  }

  // Messages are stored once, by company and user ids; each reader sees them in its own workspace.
  addMessage(m) {
    const msg = { message_id: this.messages.length + 1, company_id: m.company_id, sender_id: +m.sender_id, receiver_id: +m.receiver_id,
      is_group: +m.is_group ? 1 : 0, message: m.message == null ? '' : String(m.message), message_type: +m.message_type || 0,
      attachment: m.attachment || '', caption: m.caption || '', status: m.status == null ? 1 : +m.status,
      is_reply: +m.is_reply ? 1 : 0, original_message_id: +m.original_message_id || 0, is_forward: +m.is_forward || 0,
      is_forkout: +m.is_forkout || 0, is_edit: 0, is_trumpet: +m.is_trumpet || 0,
      is_read_receipt: m.read_receipt_users && m.read_receipt_users.length ? 1 : 0, read_receipt_users: m.read_receipt_users || [],
      android_dev_msg_id: m.android_dev_msg_id || '', data: {}, flags: new Set(), later: new Set(), deletedFor: new Set(),
      created_at: now(), updated_at: now(), delivered: new Map(), read: new Map() };
    this.messages.push(msg);
    return msg;
  }

  addNotifier(companyId, senderId, receivers, message, priority, attachment) {
    const n = { notify_id: ++this.seq.notify, company_id: companyId, sender_id: +senderId, receivers: receivers.map(Number), message,
      priority: +priority || 0, attachment: attachment || '', status: 1, read: new Set(), created_at: now() };
    this.notifiers.push(n);
    return n;
  }

  // ---- look-ups
  account(wsId) { return wsId ? this.accounts.get(String(wsId).trim()) : undefined; }
  accountsOf(uuid) { return [...this.accounts.values()].filter((a) => a.uuid === uuid); }
  accountIn(companyId, userId) {
    for (const a of this.accounts.values()) if (a.company_id === companyId && a.user_id === +userId) return a;
    return undefined;
  }
  companyAccounts(companyId) { return [...this.accounts.values()].filter((a) => a.company_id === companyId); }
  person(uuid) { return this.persons.get(+uuid); }
  personByLogin(login) {
    const l = String(login || '').trim().toLowerCase();
    for (const p of this.persons.values()) if (p.email === l || (p.mobile && p.mobile === l)) return p;
    return undefined;
  }
  nameOf(companyId, userId) { const a = this.accountIn(companyId, userId); return a ? this.person(a.uuid).name : ''; }
  // Accepts one id, "a, b", "a,b" or a JSON array text, as the app sends each of these.
  wsList(v) {
    if (Array.isArray(v)) return v.map((x) => String(x).trim()).filter(Boolean);
    const s = String(v || '').trim();
    if (s.startsWith('[')) { try { return JSON.parse(s).map((x) => String(x).trim()).filter(Boolean); } catch (e) { /* plain */ } }
    return s.split(',').map((x) => x.trim()).filter(Boolean);
  }
  accountsFrom(v) { return this.wsList(v).map((w) => this.account(w)).filter(Boolean); }

  issueTokens(uuid) {
    const access = rand(24), refresh = rand(24);
    this.tokens.set(access, { uuid, expires: Date.now() + 24 * 3600 * 1000 });
    this.refresh.set(refresh, uuid);
    const identity = {};
    for (const a of this.accountsOf(uuid)) {
      const t = rand(16);
      this.identity.set(t, a.workspace_id);
      identity[a.workspace_id] = t;
    }
    return { access_token: access, refresh_token: refresh, access_token_expires_in: 24 * 3600, identity_tokens: identity };
  }
  tokenOwner(access) {
    const t = this.tokens.get(String(access || ''));
    if (!t || t.expires < Date.now()) return undefined;
    return t.uuid;
  }
  revokeAll(uuid) {
    for (const [k, t] of this.tokens) if (t.uuid === uuid) this.tokens.delete(k);
    for (const [k, u] of this.refresh) if (u === uuid) this.refresh.delete(k);
  }

  // ---- conversation rules
  isMember(group, userId) { const m = group && group.members.get(+userId); return !!m && m.status === 1; }
  // Is message msg visible to account acc?
  visible(msg, acc) {
    if (msg.company_id !== acc.company_id || msg.deletedFor.has(acc.user_id)) return false;
    const cleared = this.prefs.get(acc.workspace_id).cleared.get(this.entityKeyFor(msg, acc));
    if (cleared && msg.message_id <= cleared) return false;
    if (msg.is_group) return this.groups.has(msg.receiver_id) && this.groups.get(msg.receiver_id).members.has(acc.user_id);
    return msg.sender_id === acc.user_id || msg.receiver_id === acc.user_id;
  }
  // The conversation key of msg as seen by acc: "1:<other user>" or "2:<group>".
  entityKeyFor(msg, acc) {
    if (msg.is_group) return '2:' + msg.receiver_id;
    return '1:' + (msg.sender_id === acc.user_id ? msg.receiver_id : msg.sender_id);
  }
  // Accounts (other than the sender) that receive msg.
  recipients(msg) {
    if (msg.is_group) {
      const g = this.groups.get(msg.receiver_id);
      if (!g) return [];
      return [...g.members.entries()].filter(([id, m]) => m.status === 1 && id !== msg.sender_id)
        .map(([id]) => this.accountIn(msg.company_id, id)).filter(Boolean);
    }
    const r = this.accountIn(msg.company_id, msg.receiver_id);
    return r && r.user_id !== msg.sender_id ? [r] : [];
  }

  // The message as the app stores it, seen from workspace acc.
  view(msg, acc, withOriginal = true) {
    const mine = msg.sender_id === acc.user_id;
    const others = this.recipients(msg);
    const allOf = (map) => others.length > 0 && others.every((a) => map.has(a.user_id));
    const data = Object.keys(msg.data).length ? JSON.stringify(msg.data) : '';
    const o = {
      message_id: msg.message_id, sender_id: msg.sender_id, receiver_id: msg.receiver_id, message: msg.message,
      message_type: msg.message_type, attachment: msg.attachment, caption: msg.caption, is_group: msg.is_group,
      message_memory: msg.attachment && this.objectSize ? String(this.objectSize(msg.attachment)) : '', // bytes of the file in S3
      entity: msg.is_group + 1, entity_type: msg.is_group + 1, workspace_id: acc.workspace_id, status: msg.status,
      is_read: mine ? (allOf(msg.read) ? 1 : 0) : (msg.read.has(acc.user_id) ? 1 : 0),
      is_delivered: mine ? (allOf(msg.delivered) ? 1 : 0) : (msg.delivered.has(acc.user_id) ? 1 : 0),
      is_forward: msg.is_forward, is_forkout: msg.is_forkout, is_edit: msg.is_edit, is_edited: msg.is_edit, is_trumpet: msg.is_trumpet,
      is_read_receipt: msg.is_read_receipt, read_receipt_users: JSON.stringify(msg.read_receipt_users),
      is_flag: msg.flags.has(acc.user_id) ? 1 : 0, is_respond_later: msg.later.has(acc.user_id) ? 1 : 0,
      data, is_reply: msg.is_reply, sender_name: this.nameOf(msg.company_id, msg.sender_id),
      android_dev_msg_id: msg.android_dev_msg_id, created_at: msg.created_at, updated_at: msg.updated_at,
      edited_at: msg.edited_at || msg.created_at,
    };
    if (msg.is_reply && withOriginal) {
      const orig = this.messages[msg.original_message_id - 1];
      o.original_message = orig ? this.view(orig, acc, false) : {};
      o.original_message_id = msg.original_message_id;
    }
    return o;
  }
}

function loadState(file) {
  return new State(JSON.parse(fs.readFileSync(file || path.join(__dirname, 'seed.json'), 'utf8')));
}

module.exports = { State, loadState, now, parseTime, rand, sha, makeWorkspaceId };
