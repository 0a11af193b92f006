// Stand-in test server for the app's backend: My Deck (File Deck) folders, files, tags and
// comments of each workspace, changed through the chat socket's mydeck_* events and the
// /api/filedeck upload paths; file contents live in the S3 store of server.js.
'use strict';
const { now, rand } = require('./state');

module.exports = function makeDeck(S, hub) {
  S.chunked = new Map(); // fileId -> {acc, folder_id, filename, size, chunks: Map}
  const folderOf = (acc, id) => S.folders.find((f) => f.workspace_id === acc.workspace_id && f.folder_id === +id && f.status === 1);
  const fileOf = (acc, id) => S.files.find((f) => f.workspace_id === acc.workspace_id && f.file_id === +id && f.status === 1);
  const parentOf = (f) => f.parent_folder_id || 0;
  hub.folderJson = (f) => Object.assign({}, f, { folder_created_at: f.created_at, descendant_folder_id: f.folder_id });
  hub.fileJson = (f) => Object.assign({}, f);
  // Closure table: every (ancestor, descendant, depth) pair of the workspace's folders.
  hub.folderPaths = (acc) => {
    const out = [];
    for (const f of S.folders.filter((x) => x.workspace_id === acc.workspace_id)) {
      let cur = f, depth = 0;
      while (cur) {
        out.push({ ancestor: cur.folder_id, descendant: f.folder_id, depth, workspace_id: acc.workspace_id, created_at: f.created_at, updated_at: f.updated_at });
        cur = parentOf(cur) ? S.folders.find((x) => x.folder_id === parentOf(cur)) : null;
        depth++;
      }
    }
    return out;
  };
  function newFolder(acc, name, parent) {
    name = String(name || '').trim();
    if (!name) return { error: 'Folder name is required' };
    if (S.folders.some((f) => f.workspace_id === acc.workspace_id && f.status === 1 && parentOf(f) === (+parent || 0) && f.folder_name.toLowerCase() === name.toLowerCase())) return { error: 'A folder with this name already exists' };
    if (parent && !folderOf(acc, parent)) return { error: 'Parent folder not found' };
    const f = { folder_id: ++S.seq.folder, folder_name: name, folder_type: 1, status: 1, parent_folder_id: +parent || 0, workspace_id: acc.workspace_id,
      file_path: '', reference_id: '', created_at: now(), updated_at: now() };
    S.folders.push(f);
    return { folder: f };
  }
  // The size is the stored object's, in bytes, once it is in S3.
  hub.addDeckFile = (acc, d) => {
    const folder = +d.folder_id || 0;
    if (folder && !folderOf(acc, folder)) return { error: 'Folder not found' };
    const name = String(d.file_name || d.filename || '').trim();
    if (!name || !d.file_key) return { error: 'File name and key are required' };
    const f = { file_id: ++S.seq.file, folder_id: folder, filename: name, file_key: String(d.file_key), file_path: String(d.file_key),
      file_extension: (name.includes('.') ? name.split('.').pop() : ''), file_size: hub.objectSize(d.file_key) || +d.file_size || 0, status: 1,
      reference_id: String(d.pseudo_file_id || d.reference_id || ''), relative_path: String(d.webkitRelativePath || ''), workspace_id: acc.workspace_id,
      created_at: now(), updated_at: now() };
    S.files.push(f);
    // The app's mydeck_file_uploaded listener takes one file object.
    hub.emitChat(acc.workspace_id, 'mydeck_file_uploaded', Object.assign(hub.fileJson(f), { pseudo_file_id: f.reference_id, file_created_at: f.created_at, workspace_id: acc.workspace_id }));
    return { file: f };
  };
  const tagsOf = (kind, acc, id) => {
    let t = S.tags.find((x) => x.kind === kind && x.workspace_id === acc.workspace_id && x.id === +id);
    if (!t) { t = { kind, id: +id, workspace_id: acc.workspace_id, tags: [], created_at: now(), updated_at: now() }; S.tags.push(t); }
    return t;
  };

  hub.deckEvents = (sock, guard, ack, myAccount) => {
    const event = (name, fn) => guard(name, (d, cb) => {
      const acc = myAccount(sock, d || {});
      if (!acc) return ack(cb, { success: false, message: 'Invalid workspace' });
      const r = fn(acc, d, cb);
      if (r && r.error) return ack(cb, { success: false, message: r.error });
      if (r && r.emit) hub.emitChatOthers(sock, acc.workspace_id, r.emit, Object.assign({ workspace_id: acc.workspace_id }, r.body));
      ack(cb, Object.assign({ success: true, workspace_id: acc.workspace_id }, r && r.body));
    });
    const folderEvent = (name, emit) => event(name, (acc, d) => {
      const parent = name.includes('sub') ? (d.parent_folder_id || d.folder_id) : (d.parent_folder_id || 0);
      const r = newFolder(acc, d.folder_name, parent);
      return r.error ? r : { emit, body: Object.assign(hub.folderJson(r.folder), { parent_folder_id: r.folder.parent_folder_id || '', message: 'Folder created' }) };
    });
    folderEvent('mydeck_create_folder', 'mydeck_new_folder_created');
    folderEvent('mydeck_create_sub_folder', 'mydeck_sub_folder_created');
    event('mydeck_edit_folder_name', (acc, d) => {
      const f = folderOf(acc, d.folder_id), name = String(d.folder_name || '').trim();
      if (!f || !name) return { error: 'Folder not found' };
      f.folder_name = name; f.updated_at = now();
      return { emit: 'mydeck_folder_name_edited', body: { folder_id: f.folder_id, folder_name: name, time: f.updated_at } };
    });
    event('mydeck_edit_file_name', (acc, d) => {
      const f = fileOf(acc, d.file_id), name = String(d.filename || d.file_name || '').trim();
      if (!f || !name) return { error: 'File not found' };
      f.filename = name; f.updated_at = now();
      return { emit: 'mydeck_file_name_edited', body: { file_id: f.file_id, filename: name, time: f.updated_at } };
    });
    // Deleting a folder deletes what is inside it.
    event('mydeck_delete_folders', (acc, d) => {
      const ids = [].concat(d.folder_id || d.folder_ids || []).map(Number);
      const gone = new Set();
      const drop = (id) => { const f = folderOf(acc, id); if (!f) return; f.status = 0; f.updated_at = now(); gone.add(id);
        S.files.filter((x) => x.workspace_id === acc.workspace_id && x.folder_id === id && x.status === 1).forEach((x) => { x.status = 0; x.updated_at = now(); });
        S.folders.filter((x) => x.workspace_id === acc.workspace_id && parentOf(x) === id && x.status === 1).forEach((x) => drop(x.folder_id)); };
      ids.forEach(drop);
      if (!gone.size) return { error: 'Folder not found' };
      return { emit: 'mydeck_folders_deleted', body: { folder_id: [...gone], message: gone.size + ' folder(s) deleted' } };
    });
    event('mydeck_delete_files', (acc, d) => {
      const ids = [].concat(d.file_id || d.file_ids || []).map(Number).filter((id) => fileOf(acc, id));
      if (!ids.length) return { error: 'File not found' };
      ids.forEach((id) => { const f = fileOf(acc, id); f.status = 0; f.updated_at = now(); });
      return { emit: 'mydeck_files_deleted', body: { file_id: ids, message: ids.length + ' file(s) deleted' } };
    });
    for (const kind of ['folder', 'file']) {
      const find = kind === 'folder' ? folderOf : fileOf, key = kind + '_id';
      event(`mydeck_add_${kind}_tag`, (acc, d) => {
        if (!find(acc, d[key])) return { error: kind + ' not found' };
        const t = tagsOf(kind, acc, d[key]);
        // The app sends tags as a JSON array's text ("[\"a\",\"b\"]"), or one tag, or comma-separated ones.
        const sent = d.tags || d.tag || [];
        const list = typeof sent === 'string' && sent.trim().startsWith('[') ? JSON.parse(sent) : [].concat(sent);
        const add = list.join(',').split(',').map((x) => x.trim()).filter((x) => x && !t.tags.includes(x));
        t.tags.push(...add); t.updated_at = now();
        return { emit: `mydeck_${kind}_tag_added`, body: { [key]: +d[key], tags: JSON.stringify(t.tags), time: t.updated_at } };
      });
      event(`mydeck_remove_${kind}_tag`, (acc, d) => {
        if (!find(acc, d[key])) return { error: kind + ' not found' };
        const t = tagsOf(kind, acc, d[key]);
        t.tags = t.tags.filter((x) => x !== String(d.tag || d.tags)); t.updated_at = now();
        return { emit: `mydeck_${kind}_tag_removed`, body: { [key]: +d[key], tag: d.tag || d.tags, tags: JSON.stringify(t.tags), time: t.updated_at } };
      });
      event(`mydeck_add_${kind}_comment`, (acc, d) => {
        if (!find(acc, d[key])) return { error: kind + ' not found' };
        if (!String(d.comment || '').trim()) return { error: 'Comment is empty' };
        const c = { kind, comment_id: ++S.seq.comment, [key]: +d[key], user_id: acc.user_id, comment: String(d.comment), workspace_id: acc.workspace_id, created_at: now(), updated_at: now() };
        S.comments.push(c);
        return { emit: `mydeck_new_${kind}_comment`, body: Object.assign({ time: c.created_at }, c) };
      });
    }
    event('mydeck_get_file_uploading_key', (acc, d) => {
      if (+d.folder_id && !folderOf(acc, d.folder_id)) return { error: 'Folder not found' };
      const name = String(d.file_name || 'file');
      return { body: Object.assign({}, d, { file_key: `${hub.globalConstants().aws.android_file_base_path}/mydeck/${acc.company_id}/${acc.user_id}/${rand(6)}-${name.replace(/[^\w.-]/g, '_')}` }) };
    });
    event('mydeck_save_new_file_data', (acc, d) => {
      const r = hub.addDeckFile(acc, d);
      return r.error ? r : { body: { file: hub.fileJson(r.file), file_id: r.file.file_id } };
    });
    // Tags and comments on files shared in chats (TM Files), seen by everyone in that chat.
    const metaEvent = (name, emit, change) => event(name, (acc, d) => {
      const m = S.messages[+d.message_id - 1];
      if (!m || !S.visible(m, acc) || !m.attachment) return { error: 'File not found' };
      if (!S.fileMeta.has(m.message_id)) S.fileMeta.set(m.message_id, { comments: [], tags: [], filename: '', created_at: now(), updated_at: now() });
      const meta = S.fileMeta.get(m.message_id);
      const body = change(meta, d, acc);
      meta.updated_at = now();
      for (const a of [S.accountIn(m.company_id, m.sender_id)].concat(S.recipients(m))) if (a) hub.emitChat(a.workspace_id, emit, Object.assign({ message_id: m.message_id, workspace_id: a.workspace_id }, body));
      return { body };
    });
    metaEvent('filedeck_add_tag', 'filedeck_tag_added', (meta, d) => { meta.tags.push(String(d.tag || d.tags)); return { tags: JSON.stringify(meta.tags) }; });
    metaEvent('filedeck_remove_tag', 'filedeck_tag_removed', (meta, d) => { meta.tags = meta.tags.filter((t) => t !== String(d.tag)); return { tag: d.tag }; });
    metaEvent('filedeck_add_comment', 'filedeck_new_comment', (meta, d, acc) => { const c = { comment: String(d.comment), user_id: acc.user_id, time: now() }; meta.comments.push(c); return { comment: c }; });
    metaEvent('filedeck_edit_filename', 'filedeck_filename_edited', (meta, d) => { meta.filename = String(d.filename); return { filename: meta.filename }; });
  };

  // Chunked upload through /api/filedeck/upload-file-init and /api/filedeck/upload-file.
  hub.chunkInit = (acc, d) => {
    const fileId = rand(8);
    S.chunked.set(fileId, { acc, folder_id: +d.folder_id || 0, filename: String(d.file_name || d.filename || 'file'), size: +d.file_size || +d.size || 0, chunks: new Map() });
    return fileId;
  };
  hub.chunkAdd = (fileId, chunkId, data) => {
    const up = S.chunked.get(String(fileId));
    if (!up) return { error: 'Unknown upload' };
    up.chunks.set(+chunkId || 0, data);
    const all = Buffer.concat([...up.chunks.keys()].sort((a, b) => a - b).map((k) => up.chunks.get(k)));
    if (up.size && all.length < up.size) return { done: false };
    S.chunked.delete(String(fileId));
    const key = `mydeck/${up.acc.company_id}/${up.acc.user_id}/${fileId}-${up.filename.replace(/[^\w.-]/g, '_')}`;
    hub.putObject(key, all);
    return hub.addDeckFile(up.acc, { folder_id: up.folder_id, file_name: up.filename, file_key: key, file_size: all.length });
  };
};
