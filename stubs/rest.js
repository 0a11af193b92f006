// Stand-in test server for the app's backend: the REST paths of the "www" host (/api/messenger,
// /api/company, /api/user, /api/filedeck), of the socket-server host (/api/get-*, /app/*) and of the
// contact library (/oauth/v1, /contact/v1). Every answer is computed from the in-memory state.
'use strict';
const { now, parseTime, rand } = require('./state');

const ok = (o = {}) => Object.assign({ success: true }, o);
const fail = (message, extra) => Object.assign({ success: false, message }, extra || {});

module.exports = function makeRest(S, hub) {
  const R = {};
  const on = (paths, fn) => paths.split(' ').forEach((p) => { R[p] = fn; });
  const noAccount = fail('Invalid workspace');

  // ---------- login, session and account
  function userJson(p) {
    const accs = S.accountsOf(p.uuid);
    const a = accs[0];
    const c = S.companies.get(a.company_id);
    const companyJson = (acc) => {
      const co = S.companies.get(acc.company_id);
      return { company_name: co.name, id: co.id, workspace_id: acc.workspace_id, status: 1, is_verified: p.verified,
        database_name: 'company_' + co.id, db_adapter_name: 'company_' + co.id, city: co.city };
    };
    return {
      user_id: a.user_id, uuid: p.uuid, name: p.name, last_name: '', email: p.email, mobile: p.mobile, mobile_prefix: p.mobile_prefix,
      full_mobile: p.mobile_prefix + p.mobile, role: a.role, role_id: a.role_id, company_id: a.company_id, designation: a.designation,
      designation_name: a.designation, department: '', user_avatar: p.avatar, user_label: a.label, is_favourite: 0, is_muted: 0,
      city: c.city, company_name: c.name, db_adapter_name: 'company_' + c.id, api_key: p.api_key, login_type: 1, did_log_in: 1,
      is_account_verified: p.verified, is_profile_complete: 1, is_track: false, created_at: p.created_at, updated_at: now(),
      // role_data: may the user create users (1) and orange members (2)
      role_data: JSON.stringify({ 1: { create: a.role === 1 ? 1 : 0 }, 2: { create: a.role === 1 ? 1 : 0 } }), user_count: S.companyAccounts(a.company_id).length,
      company: companyJson(a),
      workspaces: accs.map((x) => ({ workspace_id: x.workspace_id, workspace_name: S.companies.get(x.company_id).name,
        is_orange_member: x.is_orange_member, company_id: x.company_id, user_id: x.user_id })),
    };
  }
  const loginAnswer = (p) => ok({ user: userJson(p), tokens: S.issueTokens(p.uuid) });

  on('/api/messenger/login /api/user/login', (b) => {
    const p = S.personByLogin(b.username || b.email);
    if (!p || p.password !== String(b.password || '')) return fail('Invalid username or password');
    if (!S.accountsOf(p.uuid).length) return fail('No workspace for this user');
    return loginAnswer(p);
  });
  on('/api/messenger/oauth-token', (b) => {
    const uuid = S.refresh.get(String(b.refresh_token || ''));
    if (!uuid) return fail('Invalid refresh token', { errorCode: 401 });
    S.refresh.delete(String(b.refresh_token));
    return ok({ tokens: S.issueTokens(uuid) });
  });
  on('/api/messenger/fetch-identity-token', (b) => {
    const uuid = S.tokenOwner(b.access_token);
    if (!uuid) return fail('Unauthorized', { errorCode: 401 });
    const t = S.issueTokens(uuid);
    S.tokens.delete(t.access_token);
    return ok({ tokens: { identity_tokens: t.identity_tokens }, identity_tokens: t.identity_tokens });
  });
  on('/api/messenger/logout /api/chat/logout', (b, req) => {
    const acc = S.account(b.workspace_id);
    const uuid = acc ? acc.uuid : S.tokenOwner(bearer(req));
    if (!uuid) return noAccount;
    const devs = S.devices.get(uuid);
    if (devs && b.device_id) devs.delete('fcm:' + b.device_id);
    const tok = bearer(req);
    if (tok) S.tokens.delete(tok);
    return ok({ message: 'Logged out' });
  });
  on('/api/messenger/remove-device-id', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    const devs = S.devices.get(acc.uuid);
    if (devs) devs.delete('fcm:' + b.device_id);
    return ok();
  });
  on('/api/messenger/store-device-id', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    if (!S.devices.has(acc.uuid)) S.devices.set(acc.uuid, new Map());
    S.devices.get(acc.uuid).set('fcm:' + b.device_id, { device_id: b.device_id, platform: +b.platform || 3, at: now() });
    return ok();
  });
  on('/api/user/forgot-password', (b) => {
    const p = S.personByLogin(b.email);
    if (!p) return fail('No account is registered with this email');
    S.resets.set(p.email, String(Math.floor(100000 + Math.random() * 900000)));
    return ok({ message: 'A password reset link has been sent to ' + p.email });
  });
  on('/api/messenger/change-password', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc || String(acc.user_id) !== String(b.user_id)) return noAccount;
    const p = S.person(acc.uuid);
    if (b.token !== p.api_key) return fail('Unauthorized', { errorCode: 403 });
    if (p.password !== String(b.old_password || '')) return fail('Old password is incorrect');
    const np = String(b.new_password || '');
    if (np.length < 6) return fail('The new password must have at least 6 characters');
    if (np === p.password) return fail('The new password must differ from the old one');
    p.password = np;
    return ok({ message: 'Password changed successfully' });
  });
  on('/api/user/app-link-login', (b) => {
    const acc = S.account(b.q);
    return acc ? loginAnswer(S.person(acc.uuid)) : fail('Invalid link');
  });

  // ---------- sign-up and verification (a new company on the free plan)
  // The sign-up screen (ui/Signup/SignUpActivity) sends the code typed into its four digit boxes.
  // Codes are "mailed" into the outbox (GET /mail?to=<email>).
  const signupCode = () => String(Math.floor(1000 + Math.random() * 9000));
  const mailCode = (email, code) => S.outbox.push({ to: email, subject: 'Your verification code', body: 'Your verification code is ' + code, code, at: now() });
  on('/api/company/sign-up /api/company/register-company /api/company/new-register-company', (b) => {
    const email = String(b.user_email || b.email || '').trim().toLowerCase();
    if (!/^[^@\s]+@[^@\s]+\.[^@\s]+$/.test(email)) return fail('Please enter a valid email');
    if (S.personByLogin(email)) return fail('This email is already registered');
    if (!String(b.company_name || '').trim()) return fail('Company name is required');
    const company = S.addCompany({ name: String(b.company_name).trim(), domain: email.split('@')[1] });
    const p = S.addPerson({ email, password: b.password || rand(6), name: String(b.user_name || email.split('@')[0]),
      mobile: String(b.user_mobile || ''), mobile_prefix: String(b.country_code || ''), verified: 0 });
    S.addAccount(p, { company_id: company.id, role: 1, role_id: 1 });
    const key = rand(12);
    S.pending.set(key, { uuid: p.uuid, code: signupCode() });
    mailCode(email, S.pending.get(key).code);
    hub.broadcastCompany && hub.broadcastCompany(company.id, 'signup_event', { company_id: company.id });
    return Object.assign(loginAnswer(p), { verification_token: key, dmVyaWZpY2F0aW9uX3Rva2Vu: key,
      message: 'A verification code has been sent to ' + email });
  });
  on('/api/company/account-verification /api/company/verify-otp', (b) => {
    const key = b.dmVyaWZpY2F0aW9uX3Rva2Vu || b.token;
    const pend = S.pending.get(String(key || ''));
    if (!pend) return fail('Invalid verification request');
    if (String(b.code || b.otp) !== pend.code) return fail('Invalid verification code');
    const p = S.person(pend.uuid);
    if (b.password) p.password = String(b.password);
    p.verified = 1;
    S.pending.delete(String(key));
    for (const a of S.accountsOf(p.uuid)) hub.emitChat(a.workspace_id, 'account_verified', { workspace_id: a.workspace_id, is_account_verified: 1 });
    return loginAnswer(p);
  });
  on('/api/company/resend-verification-code', (b) => {
    const pend = S.pending.get(String(b.dmVyaWZpY2F0aW9uX3Rva2Vu || ''));
    if (!pend) return fail('Invalid verification request');
    pend.code = signupCode();
    mailCode(S.person(pend.uuid).email, pend.code);
    return ok({ message: 'A new verification code has been sent' });
  });
  on('/api/company/sign-up-update-email', (b) => {
    const pend = S.pending.get(String(b.dmVyaWZpY2F0aW9uX3Rva2Vu || ''));
    if (!pend) return fail('Invalid verification request');
    const email = String(b.email || '').trim().toLowerCase();
    if (S.personByLogin(email)) return fail('This email is already registered');
    S.person(pend.uuid).email = email;
    mailCode(email, pend.code);
    return ok({ message: 'A verification code has been sent to ' + email });
  });
  on('/api/company/is-account-verified', (b) => {
    const acc = S.account(b.workspace_id);
    return acc ? ok({ is_account_verified: S.person(acc.uuid).verified }) : noAccount;
  });
  on('/api/company/resend-verification-mail', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    const p = S.person(acc.uuid);
    if (p.verified) return fail('Your account is already verified');
    let entry = [...S.pending.entries()].find(([, v]) => v.uuid === p.uuid);
    if (!entry) { entry = [rand(12), { uuid: p.uuid, code: signupCode() }]; S.pending.set(entry[0], entry[1]); }
    mailCode(p.email, entry[1].code);
    return ok({ message: 'Verification mail sent to ' + p.email });
  });
  on('/api/company/get-company-data', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    const c = S.companies.get(acc.company_id);
    return ok({ data: { company_id: c.id, company_name: c.name, city: c.city, domain: c.domain, users: S.companyAccounts(c.id).length } });
  });
  on('/api/company/get-domains', (b) => {
    const acc = S.account(b.workspace_id);
    return acc ? ok({ domains: [S.companies.get(acc.company_id).domain] }) : noAccount;
  });
  // Adding colleagues creates their accounts in the adder's company.
  on('/api/company/add-new-users /api/company/add-employee', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    let users;
    try { users = JSON.parse(b.users || '[]'); } catch (e) { return fail('Invalid users'); }
    const added = [], skipped = [];
    for (const u of users) {
      const email = String(u.email || '').trim().toLowerCase();
      if (!email || S.companyAccounts(acc.company_id).some((a) => S.person(a.uuid).email === email)) { skipped.push(email); continue; }
      const known = S.personByLogin(email);
      const p = known || S.addPerson({ email, name: u.name || email.split('@')[0], mobile: u.mobile || '', password: rand(6) });
      const na = S.addAccount(p, { company_id: acc.company_id, role: 2, role_id: 2, is_orange_member: +b.is_orange_member || 0 });
      added.push(na);
      // Someone who already has a login gets the new workspace on the sockets of one of their workspaces.
      const other = known && S.accountsOf(p.uuid).find((a) => a !== na);
      if (other) hub.emitChat(other.workspace_id, 'orange_member_added', { workspace_id: na.workspace_id,
        workspace_name: S.companies.get(na.company_id).name, is_orange_member: na.is_orange_member, user_id: na.user_id });
    }
    if (added.length) hub.announceUsers(acc.company_id, added);
    return ok({ added: added.map((a) => a.user_id), skipped, message: added.length + ' user(s) added' });
  });
  on('/api/company/save-suggested-users', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    let users;
    try { users = JSON.parse(b.users || '[]'); } catch (e) { return fail('Invalid users'); }
    for (const u of users) S.suggested.push({ id: ++S.seq.suggest, company_id: acc.company_id, name: u.name || '', email: u.email || '', mobile: u.mobile || '', status: 0, by: acc.user_id, orange: +(u.is_orange_member || b.is_orange_member) === 1 ? 1 : 0 });
    return ok({ message: users.length + ' suggestion(s) saved' });
  });
  on('/api/company/save-suggested-signup-user', (b) => {
    S.suggested.push({ id: ++S.seq.suggest, company_id: 0, name: b.name || '', email: b.email || '', mobile: b.mobile || '', status: 0, account: b.account_id });
    return ok({ message: 'Your request has been sent to the account admin' });
  });
  on('/api/company/get-suggested-users /api/company/get-suggested-users-count', (b, req, path) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    const list = S.suggested.filter((s) => s.company_id === acc.company_id && s.status === 0);
    return path.endsWith('count') ? ok({ count: list.length }) : ok({ user_suggestions: list.map((s) => ({ id: s.id, name: s.name, email: s.email, mobile: s.mobile, status: s.status, is_orange_member: s.orange, suggested_by: s.by })) });
  });
  on('/api/company/approve-suggested-user', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    const s = S.suggested.find((x) => x.id === +b.suggest_user_id && x.company_id === acc.company_id);
    if (!s) return fail('Suggestion not found');
    s.status = +b.status === 1 ? 1 : 2;
    if (s.status === 1 && s.email) {
      const p = S.personByLogin(s.email) || S.addPerson({ email: s.email, name: s.name || s.email, mobile: s.mobile, password: rand(6) });
      if (!S.accountsOf(p.uuid).some((a) => a.company_id === acc.company_id)) hub.announceUsers(acc.company_id, [S.addAccount(p, { company_id: acc.company_id })]);
    }
    return ok({ status: s.status, message: s.status === 1 ? 'User approved' : 'User declined' });
  });

  // ---------- settings, constants, plan, permissions
  on('/api/messenger/get-global-constants', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    return ok({ data: Buffer.from(JSON.stringify(hub.globalConstants())).toString('base64') });
  });
  on('/api/get-plan-data', (b) => {
    const accs = S.accountsFrom(b.workspace_id);
    if (!accs.length) return noAccount;
    return ok({ plan: accs.map((a) => planJson(a)) });
  });
  function planJson(a) {
    const c = S.companies.get(a.company_id);
    return { workspace_id: a.workspace_id, plan_type: c.plan.plan_type, plan: c.plan.plan, valid_from: c.created_at, valid_to: c.created_at };
  }
  on('/api/get-permissions', (b) => {
    const accs = S.accountsFrom(b.workspace_id);
    if (!accs.length) return noAccount;
    return ok({ permissions: accs.map((a) => ({ workspace_id: a.workspace_id, user_id: '0', type: 0, permission: S.permissionJson, created_at: now(), updated_at: now() })) });
  });
  on('/api/get-role-data', (b) => {
    const accs = S.accountsFrom(b.workspace_id);
    if (!accs.length) return noAccount;
    return ok({ data: accs.map((a) => ({ workspace_id: a.workspace_id, role: a.role, role_id: a.role_id })) });
  });
  on('/api/get-workspaces', (b) => {
    const p = S.person(b.uuid);
    if (!p) return fail('Unknown user');
    const accs = S.accountsOf(p.uuid);
    const t = S.issueTokens(p.uuid);
    S.tokens.delete(t.access_token); S.refresh.delete(t.refresh_token);
    return ok({ workspaces: accs.map((x) => ({ workspace_id: x.workspace_id, workspace_name: S.companies.get(x.company_id).name, is_orange_member: x.is_orange_member })),
      tokens: { identity_tokens: t.identity_tokens } });
  });
  on('/api/messenger/get-support-url', (b) => ok({ url: 'https://www.livechat-support.example/chat/supportPage?workspace=' + encodeURIComponent(b.workspace_id || '') }));
  on('/api/user/languages', () => ok({ languages: [{ code: 'en', name: 'English' }, { code: 'hi', name: 'Hindi' }] }));
  on('/webdemo/app_maintenance/server.php /webdemo/tm_maintenance/server.php /maintenance/server.php', () =>
    (S.maintenance ? ok({ status: 0, message: S.maintenance }) : ok({ status: 1, message: '' })));
  on('/api/messenger/save-feedback', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    if (!String(b.feedback || '').trim()) return fail('Feedback is empty');
    S.feedback.push({ by: acc.workspace_id, feedback: b.feedback, type: +b.feedback_type || 0, attachment: b.feedback_attachment || '', device: b.deviceInfo || '', at: now() });
    return ok({ message: 'Thank you for your feedback' });
  });
  on('/api/messenger/error-logs', (b) => { S.errorLogs.push({ message: b.message, level: b.level, email: b.email, at: now() }); return ok(); });
  on('/api/messenger/get-self-user-profile', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    const devs = [...(S.devices.get(acc.uuid) || new Map()).values()];
    return ok({ user: userJson(S.person(acc.uuid)), devices: devs, data: devs, storage: storageOf(acc) });
  });
  // What the user's own messages take: text messages, images/videos and other files (sizes from the S3 store).
  function storageOf(acc) {
    const mine = S.messages.filter((m) => m.company_id === acc.company_id && m.sender_id === acc.user_id);
    const isMedia = (m) => /\.(jpe?g|png|gif|webp|mp4|3gp|mov|mkv)$/i.test(m.attachment);
    const size = (list, f) => list.reduce((n, m) => n + f(m), 0);
    const fmt = (n) => (n < 1024 ? n + ' B' : n < 1048576 ? (n / 1024).toFixed(1) + ' KB' : (n / 1048576).toFixed(1) + ' MB');
    const part = (list, f) => ({ count: list.length, value: fmt(size(list, f)) });
    const text = mine.filter((m) => !m.attachment), files = mine.filter((m) => m.attachment);
    const obj = (m) => (hub.objectSize ? hub.objectSize(m.attachment) : 0);
    return { total: fmt(size(text, (m) => Buffer.byteLength(m.message)) + size(files, obj)), messages: part(text, (m) => Buffer.byteLength(m.message)),
      media: part(files.filter(isMedia), obj), files: part(files.filter((m) => !isMedia(m)), obj) };
  }
  on('/api/messenger/update-user-profile-pic', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    const p = S.person(acc.uuid);
    p.avatar = String(b.file_path || '');
    for (const a of S.accountsOf(p.uuid)) hub.broadcastCompany(a.company_id, 'user_pic_updated', (viewer) => ({ user_id: a.user_id, user_avatar: p.avatar, workspace_id: viewer.workspace_id }));
    return ok({ user_avatar: p.avatar });
  });

  // ---------- contacts and groups
  function userEntry(a, viewer) {
    const p = S.person(a.uuid), c = S.companies.get(a.company_id), pr = S.prefs.get(viewer.workspace_id);
    return { entity_type: 1, entity_id: a.user_id, entity_name: p.name, email: p.email, mobile: p.mobile, entity_avatar: p.avatar,
      designation_id: a.designation, designation_name: a.designation, user_status: a.status, user_role: a.role,
      is_orange_member: a.is_orange_member, is_muted: pr.muted.has('1:' + a.user_id) ? 1 : 0, user_label: a.label,
      is_favourite: pr.fav.has('1:' + a.user_id) ? 1 : 0, company: { name: c.name, city: c.city }, workspace_id: viewer.workspace_id,
      created_at: c.created_at, updated_at: a.updated_at || c.created_at };
  }
  function groupJson(g, viewer) {
    const pr = S.prefs.get(viewer.workspace_id);
    const members = [...g.members.entries()].map(([id, m]) => ({ user_id: id, member_id: id, user_status: m.status, member_status: m.status,
      user_role: m.role, member_role: m.role, member_color: m.color, group_id: g.group_id, workspace_id: viewer.workspace_id, created_at: g.created_at, updated_at: g.updated_at }));
    return { group_id: g.group_id, entity_id: g.group_id, entity_type: 2, group_name: g.name, entity_name: g.name, group_description: g.description,
      group_avatar: g.avatar, entity_avatar: g.avatar, created_by: g.created_by, created_at: g.created_at, updated_at: g.updated_at,
      workspace_id: viewer.workspace_id, is_orange_group: g.is_orange_group, is_muted: pr.muted.has('2:' + g.group_id) ? 1 : 0,
      is_favourite: pr.fav.has('2:' + g.group_id) ? 1 : 0, group_type: g.group_type, is_active: g.members.get(viewer.user_id) && g.members.get(viewer.user_id).status === 1 ? 1 : 0,
      members, group_members: members };
  }
  hub.groupJson = groupJson;
  const groupsOf = (acc) => [...S.groups.values()].filter((g) => g.company_id === acc.company_id && g.members.has(acc.user_id));
  on('/api/get-messenger-contacts /api/messenger/get-messenger-contacts', (b) => {
    const accs = S.accountsFrom(b.workspace_id);
    if (!accs.length) return noAccount;
    const data = [];
    for (const acc of accs) {
      for (const a of S.companyAccounts(acc.company_id)) data.push(userEntry(a, acc));
      for (const g of groupsOf(acc)) data.push(groupJson(g, acc));
    }
    return ok({ data });
  });
  on('/api/get-updated-messenger-contacts', (b) => {
    const accs = S.accountsFrom(b.workspace_id);
    if (!accs.length) return noAccount;
    const since = parseTime(b.date);
    const newer = (t) => isNaN(since) || parseTime(t) >= since;
    const users = [], groups = [], group_members = [];
    for (const acc of accs) {
      for (const a of S.companyAccounts(acc.company_id)) if (newer(a.updated_at || S.companies.get(a.company_id).created_at)) users.push(userEntry(a, acc));
      for (const g of groupsOf(acc)) if (newer(g.updated_at)) { const j = groupJson(g, acc); groups.push(j); group_members.push(...j.members); }
    }
    return ok({ data: { users, groups, group_members } });
  });
  on('/api/get-group-data /api/get-group-details', (b) => {
    const acc = S.account(b.workspace_id), g = S.groups.get(+b.group_id);
    if (!acc) return noAccount;
    if (!g || g.company_id !== acc.company_id || !g.members.has(acc.user_id)) return fail('Group not found');
    return ok({ group_data: groupJson(g, acc), workspace_id: acc.workspace_id });
  });
  on('/api/get-multiple-group-details', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    const ids = S.wsList(b.group_ids || b.group_id).map(Number);
    return ok({ data: ids.map((id) => S.groups.get(id)).filter((g) => g && g.company_id === acc.company_id && g.members.has(acc.user_id)).map((g) => groupJson(g, acc)) });
  });
  on('/app/create-group-new /app/create-new-group', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc || String(acc.user_id) !== String(b.created_by || b.user_id)) return noAccount;
    const name = String(b.group_name || '').trim();
    if (!name) return fail('Group name is required');
    let list;
    try { list = JSON.parse(b.group_members || '[]'); } catch (e) { return fail('Invalid members'); }
    const members = [{ user_id: acc.user_id, role: 1 }];
    for (const m of list) if (S.accountIn(acc.company_id, m.user_id) && +m.user_id !== acc.user_id) members.push({ user_id: +m.user_id, role: +m.role || 2 });
    const g = S.addGroup(acc.company_id, { name, description: b.group_description || '', avatar: b.group_avatar || '', created_by: acc.user_id, group_type: +b.group_type || 1 }, members);
    S.groupLogs.push({ group_id: g.group_id, user_id: acc.user_id, action: 'created', at: now() });
    hub.groupMessage(acc, g, 4, { type: 'created' });
    for (const [id] of g.members) {
      const a = S.accountIn(g.company_id, id);
      if (a && a.user_id !== acc.user_id) hub.emitChat(a.workspace_id, 'group_created', { group_data: groupJson(g, a), workspace_id: a.workspace_id });
    }
    return ok({ group_data: groupJson(g, acc), message: 'Group created' });
  });
  function groupAdmin(b) {
    const acc = S.account(b.workspace_id), g = S.groups.get(+b.group_id);
    if (!acc) return { err: noAccount };
    if (!g || g.company_id !== acc.company_id || !S.isMember(g, acc.user_id)) return { err: fail('Group not found') };
    return { acc, g, admin: g.members.get(acc.user_id).role === 1 };
  }
  // payload is the action: 1 name, 2 avatar, 3 delete, 5 leave, 7 remove member, 8 member role.
  // Each is told in the chat as the group notice type that ConversationTable.getGroupNotification
  // renders (5 name, 6 avatar, 7 deleted, 8 left, 10 removed, 11 role) with the fields it reads,
  // and to the members' sockets as group_updated: the payload, user_id (the one who acted, left or
  // was removed) and the fields that payload reads.
  on('/app/update-group-data', (b) => {
    const { acc, g, admin, err } = groupAdmin(b);
    if (err) return err;
    const action = +b.payload;
    const needAdmin = () => (admin ? null : fail('Only an admin can do this'));
    const who = (id) => ({ user_id: String(id), name: S.nameOf(g.company_id, id) });
    let message, notice, body = {}, fields = {}, after = () => {}, promoted;
    switch (action) {
      case 1: { const name = String(b.group_name || '').trim(); if (!name) return fail('Group name is required');
        if (needAdmin()) return needAdmin(); g.name = name; message = 'Group name updated'; notice = 5; break; }
      case 2: if (needAdmin()) return needAdmin(); g.avatar = String(b.group_avatar || ''); message = 'Group photo updated';
        notice = 6; body = { status: g.avatar ? 1 : 0 }; break;
      case 3: if (needAdmin()) return needAdmin(); after = () => { for (const m of g.members.values()) m.status = 2; }; message = 'Group deleted'; notice = 7; break;
      case 5: { if (String(b.user_id) !== String(acc.user_id)) return fail('You can only leave for yourself');
        g.members.get(acc.user_id).status = 2;
        const admins = [...g.members.values()].filter((m) => m.status === 1 && m.role === 1);
        const next = [...g.members].find(([, m]) => m.status === 1);
        if (!admins.length && next) { promoted = { id: next[0], old_role: next[1].role }; next[1].role = 1; } // someone stays in charge
        message = 'You left the group'; notice = 8; body = Object.assign(who(acc.user_id), { admin_removed: 0 }); break; }
      case 7: { if (needAdmin()) return needAdmin(); const id = +b.group_members; if (!S.isMember(g, id) || id === acc.user_id) return fail('Member not found');
        after = () => { g.members.get(id).status = 2; }; message = 'Member removed'; notice = 10; body = who(id); fields = { user_id: String(id), group_members: String(id) }; break; }
      case 8: { if (needAdmin()) return needAdmin(); const id = +b.member_id; if (!S.isMember(g, id)) return fail('Member not found');
        const old = g.members.get(id).role; g.members.get(id).role = +b.user_role || 2; message = 'Member role updated';
        notice = 11; body = Object.assign(who(id), { new_role: g.members.get(id).role, old_role: old }); fields = { member_id: String(id), new_role: g.members.get(id).role }; break; }
      default: return fail('Unknown action');
    }
    g.updated_at = now();
    S.groupLogs.push({ group_id: g.group_id, user_id: acc.user_id, action, member_id: b.member_id || b.group_members || '', at: now() });
    // The members of a deleted group and a removed member still get the notice (after is run then).
    hub.groupMessage(acc, g, notice, body);
    after();
    hub.groupUpdated(g, acc, action, Object.assign({ user_id: String(acc.user_id) }, fields));
    if (promoted) { // told as the server's role change (is_server)
      hub.groupMessage(acc, g, 11, Object.assign(who(promoted.id), { new_role: 1, old_role: promoted.old_role, is_server: 1 }));
      hub.groupUpdated(g, acc, 8, { user_id: String(acc.user_id), member_id: String(promoted.id), new_role: 1 });
    }
    return ok(Object.assign(groupJson(g, acc), { message }));
  });
  on('/app/add-group-members', (b) => {
    const { acc, g, admin, err } = groupAdmin(b);
    if (err) return err;
    if (!admin) return fail('Only an admin can add members');
    let list;
    try { list = JSON.parse(b.group_members || '[]'); } catch (e) { return fail('Invalid members'); }
    const colors = ['#E57373', '#64B5F6', '#81C784', '#FFB74D'];
    const added = [];
    for (const m of list) {
      const id = +(m.user_id != null ? m.user_id : m);
      if (!S.accountIn(g.company_id, id)) continue;
      const cur = g.members.get(id);
      if (cur && cur.status === 1) continue;
      g.members.set(id, { role: +m.role || 2, status: 1, color: colors[g.members.size % colors.length] });
      added.push(id);
    }
    if (!added.length) return fail('No new members to add');
    g.updated_at = now();
    S.groupLogs.push({ group_id: g.group_id, user_id: acc.user_id, action: 'added', members: added, at: now() });
    for (const id of added) hub.groupMessage(acc, g, 9, { user_id: String(id), name: S.nameOf(g.company_id, id) });
    hub.groupUpdated(g, acc, 6);
    for (const id of added) { const a = S.accountIn(g.company_id, id); hub.emitChat(a.workspace_id, 'group_created', { group_data: groupJson(g, a), workspace_id: a.workspace_id }); }
    return ok(Object.assign(groupJson(g, acc), { group_data: groupJson(g, acc), message: added.length + ' member(s) added' }));
  });
  on('/api/get-group-logs', (b) => {
    const acc = S.account(b.workspace_id), g = S.groups.get(+b.group_id);
    if (!acc) return noAccount;
    if (!g || g.company_id !== acc.company_id || !g.members.has(acc.user_id)) return fail('Group not found');
    // logs: the group's notices (types 4-11 and 25, as Helper.isgroupUpdateMessage) as the group profile's log list reads them.
    const logs = S.messages.filter((m) => m.is_group && m.receiver_id === g.group_id && ((+m.message_type >= 4 && +m.message_type <= 11) || +m.message_type === 25))
      .map((m) => ({ sender_id: m.sender_id, member_name: S.nameOf(g.company_id, m.sender_id), message_type: m.message_type, message: m.message, created_at: m.created_at }));
    return ok({ data: S.groupLogs.filter((l) => l.group_id === g.group_id).map((l) => Object.assign({ user_name: S.nameOf(g.company_id, l.user_id) }, l)), logs });
  });

  // ---------- messages
  const viewList = (acc, list) => list.map((m) => S.view(m, acc));
  on('/api/get-messages /api/messenger/sync-messenger-data', (b) => {
    const accs = S.accountsFrom(b.workspace_id);
    if (!accs.length) return noAccount;
    if (b.token && accs.some((a) => S.person(a.uuid).api_key !== b.token)) return fail('Unauthorized', { errorCode: 403 });
    const limit = Math.max(1, +b.limit || 50), messages = [];
    for (const acc of accs) {
      const per = new Map();
      for (const m of S.messages) if (S.visible(m, acc)) {
        const k = S.entityKeyFor(m, acc);
        if (!per.has(k)) per.set(k, []);
        per.get(k).push(m);
      }
      for (const list of per.values()) messages.push(...viewList(acc, list.slice(-limit)));
    }
    return ok({ messages });
  });
  function conversation(acc, b) {
    const entity = +b.conversation_entity || +b.entity_type || 1, id = +b.entity_id;
    const key = (entity === 2 ? '2:' : '1:') + id;
    return S.messages.filter((m) => S.visible(m, acc) && S.entityKeyFor(m, acc) === key);
  }
  on('/api/get-conversation /api/messenger/get-conversation /api/messenger/get-conversation-new /api/messenger/group-chat-history', (b, req, path) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    let list = conversation(acc, path.endsWith('group-chat-history') ? Object.assign({}, b, { conversation_entity: 2 }) : b);
    const last = +b.last_message_id || 0;
    if (last) list = list.filter((m) => m.message_id < last);
    if (+b.filter_type === 2) list = list.filter((m) => m.attachment);
    return ok({ messages: viewList(acc, list.slice(-(+b.limit || 50))) });
  });
  on('/api/get-message-data', (b) => {
    const acc = S.account(b.workspace_id), m = S.messages[+b.message_id - 1];
    if (!acc) return noAccount;
    return m && S.visible(m, acc) ? ok({ data: S.view(m, acc) }) : fail('Message not found');
  });
  on('/api/get-message-info', (b) => {
    const acc = S.account(b.workspace_id), m = S.messages[+b.message_id - 1];
    if (!acc) return noAccount;
    if (!m || !S.visible(m, acc) || m.sender_id !== acc.user_id) return fail('Message not found');
    // Who read it, who got it (readers too) and who has not got it yet; the top-level times are
    // when the last recipient read or got it.
    const g = m.is_group && S.groups.get(m.receiver_id), others = S.recipients(m), rr = m.read_receipt_users.map(String);
    const member = (a) => ({ user_id: a.user_id, member_name: S.person(a.uuid).name, member_avatar: S.person(a.uuid).avatar,
      member_color: g && g.members.has(a.user_id) ? g.members.get(a.user_id).color : '', read_at: m.read.get(a.user_id) || '', delivered_at: m.delivered.get(a.user_id) || '',
      is_read_receipt: m.is_read_receipt && rr.includes(String(a.user_id)) ? 1 : 0, read_receipt_status: m.is_read_receipt && rr.includes(String(a.user_id)) && m.read.has(a.user_id) ? 1 : 0 });
    const last = (map) => (others.length && others.every((a) => map.has(a.user_id)) ? others.map((a) => map.get(a.user_id)).sort().pop() : '');
    return ok({ data: { read_at: last(m.read), delivered_at: last(m.delivered), created_at: m.created_at,
      read_users: others.filter((a) => m.read.has(a.user_id)).map(member), delivered_users: others.filter((a) => m.delivered.has(a.user_id)).map(member),
      not_delivered_users: others.filter((a) => !m.delivered.has(a.user_id)).map(member) }, message: S.view(m, acc) });
  });
  on('/api/messenger/get-pinned-messages', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    return ok({ messages: viewList(acc, conversation(acc, { entity_type: b.entity_type, entity_id: b.entity_id }).filter((m) => m.data.pin && m.data.pin.pin === 1)) });
  });
  function search(b) {
    const accs = S.accountsFrom(b.workspace_id);
    const text = String(b.search_text || '').toLowerCase(), from = parseTime(b.custom_from_date), to = parseTime(b.custom_to_date);
    const out = [];
    for (const acc of accs) for (const m of S.messages) {
      if (!S.visible(m, acc) || m.status !== 1 || !(m.message + ' ' + m.caption).toLowerCase().includes(text)) continue;
      if (+b.only_groups === 1 && !m.is_group) continue;
      const t = parseTime(m.created_at);
      if ((!isNaN(from) && t < from) || (!isNaN(to) && t > to)) continue;
      if (b.entity_id && S.entityKeyFor(m, acc) !== ((+b.entity_type === 2 ? '2:' : '1:') + b.entity_id)) continue;
      out.push(S.view(m, acc));
    }
    return { accs, out };
  }
  on('/api/search-text /api/search-text-messages /api/get-single-search-conversation /api/messenger/conversation-search', (b) => {
    const { accs, out } = search(b);
    return accs.length ? ok({ messages: out, data: out }) : noAccount;
  });
  on('/api/search-text-count /api/single-search-text-count', (b) => {
    const { accs, out } = search(b);
    return accs.length ? ok({ count: out.length }) : noAccount;
  });
  // REST fallbacks of the socket events.
  on('/app/send-message /api/messenger/send-message /reply-message', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc || String(acc.user_id) !== String(b.sender_id)) return noAccount;
    const r = hub.postMessage(acc, Object.assign({}, b, { is_reply: +b.is_reply || 0 }));
    return r.error ? fail(r.error) : ok({ message: S.view(r.msg, acc), message_id: r.msg.message_id });
  });
  on('/app/message-delivered', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    return hub.markDelivered(acc, b) ? ok() : fail('Message not found');
  });
  on('/app/message-read', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    return ok({ read: hub.markRead(acc, { is_group: +b.is_group, group_id: b.group_id, sender_id: b.sender_id, message_id: b.message_id }) });
  });
  on('/app/clear-chat-history /app/group-chat-history-delete', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    const isGroup = b.group_id != null || +b.entity_type === 2;
    const id = +(b.group_id != null ? b.group_id : b.entity_id);
    const key = (isGroup ? '2:' : '1:') + id;
    const last = S.messages.filter((m) => S.visible(m, acc) && S.entityKeyFor(m, acc) === key).pop();
    if (b.group_id != null && +b.type) {
      // An admin clearing group history: type 1 all, 2 messages only, 3 files only, for everyone.
      const g = S.groups.get(id);
      if (!g || g.company_id !== acc.company_id || !S.isMember(g, acc.user_id) || g.members.get(acc.user_id).role !== 1) return fail('Only an admin can delete the group history');
      hub.groupMessage(acc, g, 25, { type: +b.type });
      // payload 9: the admin's workspace id names who cleared it; each member resolves it locally.
      for (const [id] of g.members) { const a = S.accountIn(g.company_id, id); if (a && a.user_id !== acc.user_id) hub.emitChat(a.workspace_id, 'group_updated', { payload: 9, type: +b.type, group_id: g.group_id, workspace_id: acc.workspace_id }); }
      return ok({ message: 'Group history deleted' });
    }
    if (last) S.prefs.get(acc.workspace_id).cleared.set(key, last.message_id);
    return ok({ last_message_id: last ? last.message_id : 0 });
  });
  on('/api/messenger/get-offline-messages /api/messenger/get-messenger-recent-list', (b) => {
    const accs = S.accountsFrom(b.workspace_id);
    if (!accs.length) return noAccount;
    const out = [];
    for (const acc of accs) for (const m of S.messages) if (S.visible(m, acc) && m.sender_id !== acc.user_id && !m.delivered.has(acc.user_id)) out.push(S.view(m, acc));
    return ok({ messages: out, data: out });
  });
  on('/api/messenger/get-user-last-message-id', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    const last = S.messages.filter((m) => S.visible(m, acc)).pop();
    return ok({ message_id: last ? last.message_id : 0 });
  });
  on('/api/messenger/sync-auto-delete', (b) => (S.accountsFrom(b.workspace_ids).length ? ok({ data: [] }) : noAccount));
  on('/app/qr-code-verify', (b) => {
    const p = S.person(b.uuid);
    if (!p) return fail('Unknown user');
    if (!String(b.data || '').trim()) return fail('Invalid QR code');
    hub.qrLogin(p, String(b.data));
    return ok({ message: 'Logged in on the web' });
  });

  // ---------- notifiers
  // receiver_id is the receivers as the sender named them: {users, groups, all_users, all_groups}.
  function notifyJson(n, acc) {
    const sender = S.accountIn(n.company_id, n.sender_id);
    return { notify_id: n.notify_id, sender_id: n.sender_id, receiver_id: n.to || { users: n.receivers, groups: [], all_users: 0, all_groups: 0 }, message: n.message, attachment: n.attachment,
      priority: n.priority, status: n.status, is_read: n.read.has(acc.user_id) ? 1 : 0, created_at: n.created_at,
      sender_name: S.nameOf(n.company_id, n.sender_id), sender_avatar: sender ? S.person(sender.uuid).avatar : '', workspace_id: acc.workspace_id };
  }
  hub.notifyJson = notifyJson;
  const notifiesFor = (acc) => S.notifiers.filter((n) => n.company_id === acc.company_id && (n.sender_id === acc.user_id || n.receivers.includes(acc.user_id)));
  on('/api/messenger/get-all-notifiers', (b) => {
    const accs = S.accountsFrom(b.workspace_id);
    if (!accs.length) return noAccount;
    const data = {};
    for (const acc of accs) data[acc.workspace_id] = notifiesFor(acc).map((n) => notifyJson(n, acc));
    return ok({ data });
  });
  on('/api/messenger/sync-notifiers', (b) => {
    let req = {};
    try { req = JSON.parse(b.data || '{}'); } catch (e) { return fail('Invalid data'); }
    const list = Array.isArray(req) ? req : (req.workspaces || Object.keys(req).map((k) => ({ workspace_id: k, time: req[k] })));
    const data = {};
    for (const item of list) {
      const acc = S.account(item.workspace_id || item);
      if (!acc) continue;
      const since = parseTime(item.time || item.updated_at);
      data[acc.workspace_id] = notifiesFor(acc).filter((n) => isNaN(since) || parseTime(n.created_at) >= since).map((n) => notifyJson(n, acc));
    }
    return ok({ data });
  });

  // ---------- meetings ("cattle call")
  function meetingJson(m, acc) {
    const me = m.participants.find((x) => x.user_id === acc.user_id);
    return { id: m.id, meeting_id: m.meeting_id, title: m.title, meeting_date: m.meeting_date, meeting_start_time: m.start, meeting_end_time: m.end,
      host_id: String(m.host_id), host_name: S.nameOf(m.company_id, m.host_id), meeting_status: m.status, user_status: me ? me.status : 0,
      button_status: m.host_id === acc.user_id ? 1 : 2, count: m.participants.length, timezone: m.timezone, description: m.description,
      participants: m.participants.map((x) => ({ user_id: x.user_id, name: S.nameOf(m.company_id, x.user_id), status: x.status })), external_emails: m.external,
      // the meeting screens read the members keyed by user id (an external one by its e-mail)
      users: Object.fromEntries(m.participants.map((x) => { const a = S.accountIn(m.company_id, x.user_id), p = a && S.person(a.uuid);
        return [String(x.user_id), { user_id: String(x.user_id), name: p ? p.name : '', email: p ? p.email : '', status: x.status, is_host: x.user_id === m.host_id ? 1 : 0, avatar: p ? p.avatar || '' : '', is_external: 0 }]; })
        .concat(m.external.map((e) => [e, { user_id: '', name: '', email: e, status: 0, is_host: 0, avatar: '', is_external: 1 }]))) };
  }
  hub.meetingJson = meetingJson;
  // A wall-clock time of a zone as UTC "yyyy-MM-dd HH:mm:ss".
  function utc(day, time, tz) {
    const guess = new Date(day + 'T' + String(time).slice(0, 8) + 'Z');
    let zoned;
    try { zoned = new Date(guess.toLocaleString('en-US', { timeZone: tz }) + ' UTC'); } catch (e) { zoned = guess; }
    return new Date(2 * guess - zoned).toISOString().replace('T', ' ').slice(0, 19);
  }
  function schedule(b, adhoc) {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    let members = [];
    try { members = S.wsList(b.participants || b.members || b.users || '[]').map((x) => (typeof x === 'object' ? +x.user_id : +x)); } catch (e) { members = []; }
    // The screen sends the local date, from_time and to_time ("HH:mm:ss") of its timezone; the times are kept in UTC, the date as the meeting's own day.
    const tz = String(b.timezone || 'Asia/Kolkata'), local = String(b.meeting_date || b.date || now().slice(0, 10));
    const start = String(b.meeting_start_time || b.start_time || (b.from_time ? utc(local, b.from_time, tz) : now()));
    // An edit names the meeting it changes (id, with its meeting_id): that meeting takes the new values.
    const old = +b.id ? S.meetings.find((x) => x.id === +b.id && x.company_id === acc.company_id) : undefined;
    const m = { id: old ? old.id : ++S.seq.meeting, meeting_id: old ? old.meeting_id : String(Date.now()), company_id: acc.company_id, host_id: acc.user_id, title: String(b.title || b.meeting_title || 'Meeting'),
      description: String(b.description || ''), meeting_date: String(b.meeting_date || b.date || start.slice(0, 10)), start, end: String(b.meeting_end_time || b.end_time || (b.to_time ? utc(local, b.to_time, tz) : '')),
      timezone: tz, status: adhoc ? 1 : 0, external: S.wsList(b.external_emails || b.emails || ''),
      participants: [{ user_id: acc.user_id, status: 1 }].concat(members.filter((id) => id !== acc.user_id && S.accountIn(acc.company_id, id)).map((id) => ({ user_id: id, status: 0 }))) };
    if (old) S.meetings[S.meetings.indexOf(old)] = m; else S.meetings.push(m);
    for (const x of m.participants) if (x.user_id !== acc.user_id) { const a = S.accountIn(m.company_id, x.user_id); hub.emitChat(a.workspace_id, 'cattle_call_reminder', Object.assign(meetingJson(m, a), { workspace_id: a.workspace_id })); }
    // The schedule screens toast the message (an ad-hoc meeting starts its call instead).
    return ok(Object.assign({ meeting: meetingJson(m, acc), meeting_id: m.meeting_id, id: m.id }, adhoc ? {} : { message: old ? 'Meeting updated' : 'Meeting scheduled' }));
  }
  on('/api/messenger/schedule-cattle-call /api/chat/schedule-cattle-call', (b) => schedule(b, false));
  on('/api/messenger/schedule-adhoc-cattle-call /api/chat/schedule-adhoc-cattle-call', (b) => schedule(b, true));
  const myMeetings = (acc) => S.meetings.filter((m) => m.company_id === acc.company_id && m.participants.some((x) => x.user_id === acc.user_id));
  on('/api/messenger/get-cattle-call-meetings', (b) => {
    const acc = S.account(b.workspace_id);
    return acc ? ok({ meetings: myMeetings(acc).filter((m) => m.status < 2).map((m) => meetingJson(m, acc)) }) : noAccount;
  });
  on('/api/messenger/get-cattle-call-archive-meetings', (b) => {
    const acc = S.account(b.workspace_id);
    return acc ? ok({ meetings: myMeetings(acc).filter((m) => m.status >= 2).map((m) => meetingJson(m, acc)) }) : noAccount;
  });
  const findMeeting = (acc, b) => myMeetings(acc).find((m) => String(m.id) === String(b.id || b.meeting_data_id) || m.meeting_id === String(b.meeting_id));
  on('/api/messenger/get-cattle-call-meeting-data-id /api/messenger/get-cattle-call-meeting-data-by-meeting-id /api/messenger/get-start-cattle-call-data /api/messenger/get-join-cattle-call-data', (b, req, path) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    const m = findMeeting(acc, b);
    if (!m) return fail('Meeting not found');
    if (path.includes('get-start') && m.host_id !== acc.user_id) return fail('Only the host can start this meeting');
    if (path.includes('get-start')) m.status = 1;
    if (path.includes('get-join') && m.status !== 1) return fail('The meeting has not started yet');
    return ok({ data: meetingJson(m, acc), meeting: meetingJson(m, acc) });
  });
  on('/api/messenger/cancel-cattle-call-meeting', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    const m = findMeeting(acc, b);
    if (!m || m.host_id !== acc.user_id) return fail('Meeting not found');
    m.status = 3;
    return ok({ message: 'Meeting cancelled' });
  });
  on('/api/messenger/update-cattle-call-user-status', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    const m = findMeeting(acc, b);
    if (!m) return fail('Meeting not found');
    m.participants.find((x) => x.user_id === acc.user_id).status = +b.status || 0;
    return ok();
  });

  // ---------- File Deck
  on('/api/get-filedeck-meta-info', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    const since = parseTime(b.updated_time);
    const data = [];
    for (const [id, meta] of S.fileMeta) {
      const m = S.messages[id - 1];
      if (m && S.visible(m, acc) && (isNaN(since) || parseTime(meta.updated_at) >= since)) {
        data.push({ message_id: id, workspace_id: acc.workspace_id, user_id: m.sender_id, comments: JSON.stringify(meta.comments), tags: meta.tags.join(','),
          filename: meta.filename, comment_id: String(meta.comments.length), created_at: meta.created_at, updated_at: meta.updated_at });
      }
    }
    return ok({ data, workspace_id: acc.workspace_id });
  });
  on('/api/get-mydeck-sync-data', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    const mine = (x) => x.workspace_id === acc.workspace_id;
    const after = (list, t) => { const s = parseTime(t); return list.filter((x) => mine(x) && (isNaN(s) || parseTime(x.updated_at) > s)); };
    const folders = after(S.folders, b.mydeck_folder_updated_at);
    return ok({ workspace_id: acc.workspace_id, data: {
      folders: folders.map(hub.folderJson), folder_paths: hub.folderPaths(acc).filter((p) => folders.some((f) => f.folder_id === p.descendant)),
      folder_comments: after(S.comments.filter((c) => c.kind === 'folder'), b.mydeck_folder_comments_updated_at),
      folder_tags: after(S.tags.filter((t) => t.kind === 'folder'), b.mydeck_folder_tags_updated_at).map((t) => ({ folder_id: t.id, tags: t.tags.join(','), workspace_id: t.workspace_id, created_at: t.created_at, updated_at: t.updated_at })),
      files: after(S.files, b.mydeck_files_updated_at).map(hub.fileJson),
      file_comments: after(S.comments.filter((c) => c.kind === 'file'), b.mydeck_file_comments_updated_at),
      file_tags: after(S.tags.filter((t) => t.kind === 'file'), b.mydeck_file_tags_updated_at).map((t) => ({ file_id: t.id, tags: t.tags.join(','), workspace_id: t.workspace_id, created_at: t.created_at, updated_at: t.updated_at })),
    } });
  });
  on('/api/filedeck/upload-file-init', (b) => {
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    return ok({ fileId: hub.chunkInit(acc, b) });
  });
  // Raw chunks: header X-Content-Id names the upload, X-Chunk-Id the chunk; or a form with a file_key.
  on('/api/filedeck/upload-file', (b, req) => {
    if (b._raw) {
      const r = hub.chunkAdd(req.headers['x-content-id'], req.headers['x-chunk-id'], b._raw);
      return r.error ? fail(r.error) : ok(r.file ? { file: hub.fileJson(r.file) } : { done: false });
    }
    const acc = S.account(b.workspace_id);
    if (!acc) return noAccount;
    const r = hub.addDeckFile(acc, b);
    return r.error ? fail(r.error) : ok({ file: hub.fileJson(r.file), data: hub.fileJson(r.file) });
  });

  // ---------- contact library backend (backend.example): an address book per user
  const tokenAnswer = (uuid) => { const t = S.issueTokens(uuid); return ok({ access_token: t.access_token, refresh_token: t.refresh_token, expires_in: t.access_token_expires_in, data: t }); };
  // The contact library registers an app user ({user: {name, email, mobile}}, its client credentials as
  // "Bearer base64(id:secret)") and gets a one-time code, which /oauth/v1/token exchanges for the token pair.
  const codes = new Map(); // one-time code -> uuid
  const denied = (message) => Object.assign(fail(message), { _status: 401 });
  on('/oauth/v1/register /oauth/v1/token', (b, req, path) => {
    if (b.user || b.code) {
      if (!/^[^:]+:.+$/.test(Buffer.from(bearer(req), 'base64').toString())) return denied('Invalid client');
      if (b.code) {
        const uuid = codes.get(String(b.code));
        codes.delete(String(b.code));
        return uuid ? tokenAnswer(uuid) : denied('Invalid code');
      }
      const p = S.personByLogin(String(b.user.email || '').trim());
      if (!p || path !== '/oauth/v1/register') return denied('Unknown user');
      const code = require('crypto').randomBytes(12).toString('hex');
      codes.set(code, p.uuid);
      return ok({ code: { code } });
    }
    const p = S.personByLogin(b.email || b.username);
    if (!p || p.password !== String(b.password || '')) return fail('Invalid credentials');
    return tokenAnswer(p.uuid);
  });
  on('/oauth/v1/new-token', (b) => {
    const uuid = S.refresh.get(String(b.refresh_token || ''));
    if (!uuid) return fail('Invalid refresh token');
    S.refresh.delete(String(b.refresh_token));
    return tokenAnswer(uuid);
  });
  S.book = new Map(); // uuid -> {seq, contacts: Map(id -> contact_data), labels: []}
  const book = (req) => {
    const uuid = S.tokenOwner(bearer(req));
    if (!uuid) return undefined;
    if (!S.book.has(uuid)) S.book.set(uuid, { seq: 0, contacts: new Map(), labels: [] });
    return S.book.get(uuid);
  };
  const expired = Object.assign(fail('Access Token is expired', { errorCode: 401 }), { _status: 401 });
  // Every contact carries both reference objects; one that does not apply has an empty ref_id.
  const withRefs = (c, id) => Object.assign({ app_contact: { ref_id: '' }, phone_contact: { ref_id: '' } }, c, { contact_id: id });
  const addContact = (bk, c) => { const id = String(++bk.seq); const data = withRefs(c, id); bk.contacts.set(id, data); return data; };
  const page = (list, cursor) => { const from = +cursor || 0; return ok({ contacts: list.slice(from, from + 50), cursor: from + 50 < list.length ? String(from + 50) : '' }); };
  on('/contact/v1/add-one', (b, req) => { const bk = book(req); return bk ? ok({ contact: addContact(bk, b.contact || b) }) : expired; });
  on('/contact/v1/add /contact/v1/sync', (b, req) => {
    const bk = book(req);
    if (!bk) return expired;
    const c0 = b.contacts || {};
    if (c0.added || c0.existing || c0.deleted) { // the library's sync: {contacts: {added, existing, deleted: {app_contact, phone_contact}}}
      for (const c of [].concat(c0.added || [])) addContact(bk, c);
      for (const c of [].concat(c0.existing || [])) { const old = bk.contacts.get(String(c.contact_id)); if (old) bk.contacts.set(old.contact_id, withRefs(c, old.contact_id)); }
      const gone = c0.deleted || {};
      for (const [kind, refs] of Object.entries(gone)) for (const ref of [].concat(refs || [])) {
        for (const [id, c] of bk.contacts) if (c[kind] && String(c[kind].ref_id) === String(ref)) bk.contacts.delete(id);
      }
      return ok({ count: bk.contacts.size });
    }
    const list = [].concat(b.contacts || b.data || []);
    for (const c of list) {
      const same = [...bk.contacts.values()].find((x) => (x.ref_id && x.ref_id === c.ref_id) || (x.name && x.name === c.name && JSON.stringify(x.phone) === JSON.stringify(c.phone)));
      if (same) Object.assign(same, c, { contact_id: same.contact_id }); else addContact(bk, c);
    }
    return ok({ count: bk.contacts.size });
  });
  on('/contact/v1/edit', (b, req) => {
    const bk = book(req);
    if (!bk) return expired;
    const c = bk.contacts.get(String(b.contact_id));
    if (!c) return fail('Contact not found');
    Object.assign(c, b, { contact_id: c.contact_id });
    return ok({ contact: c });
  });
  on('/contact/v1/delete-one', (b, req, path) => {
    const bk = book(req);
    if (!bk) return expired;
    const id = String(b._id || b.route || b.contact_id || '');
    return bk.contacts.delete(id) ? ok() : fail('Contact not found');
  });
  on('/contact/v1/list', (b, req) => { const bk = book(req); return bk ? page([...bk.contacts.values()], b.cursor) : expired; });
  on('/contact/v1/search', (b, req) => {
    const bk = book(req);
    if (!bk) return expired;
    const q = String(b.query || '').toLowerCase();
    return page([...bk.contacts.values()].filter((c) => JSON.stringify(c).toLowerCase().includes(q)), b.cursor);
  });
  on('/contact/v1/add-label', (b, req) => { const bk = book(req); if (!bk) return expired; const l = String(b.label || b.name || '').trim(); if (!l) return fail('Label is empty'); if (!bk.labels.includes(l)) bk.labels.push(l); return ok(); });
  on('/contact/v1/labels', (b, req) => { const bk = book(req); return bk ? ok({ labels: bk.labels }) : expired; });
  on('/contact/v1/contact-references', (b, req) => {
    const bk = book(req);
    if (!bk) return expired;
    // Contacts whose phone or email belongs to a user of the app.
    const refs = [];
    for (const c of bk.contacts.values()) {
      const keys = [].concat(c.phone || [], c.email || [], c.contact_number || []).map((x) => String(x.number || x.email || x.address || x).toLowerCase());
      const p = [...S.persons.values()].find((x) => keys.includes(x.email) || keys.some((k) => k && x.mobile && k.endsWith(x.mobile)));
      if (p) refs.push({ ref_id: String(p.uuid), contact_id: c.contact_id, device: 'app', avatar: p.avatar, ref_data: [p.email, p.mobile] });
    }
    // The stored references of each kind ({ref_id: [...], ref_id_contact: {ref_id: contact_id}}), which the sync
    // compares with the device to tell added, existing and deleted contacts apart.
    const kind = (k) => { const r = { ref_id: [], ref_id_contact: {} };
      for (const c of bk.contacts.values()) if (c[k] && c[k].ref_id != null && c[k].ref_id !== '') { r.ref_id.push(String(c[k].ref_id)); r.ref_id_contact[String(c[k].ref_id)] = c.contact_id; }
      return r; };
    return ok({ references: refs, data: refs, app_contact: kind('app_contact'), phone_contact: kind('phone_contact') });
  });

  function bearer(req) {
    const h = String((req && req.headers.authorization) || '');
    return h.startsWith('Bearer ') ? h.slice(7).trim() : '';
  }
  R.bearer = bearer;
  return R;
};
