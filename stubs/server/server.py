#!/usr/bin/env python3
"""STAND-IN for the app's backend and its OSS object store, which cannot be had here.

It answers the app's ServiceApi calls (paths /app/<call>) with real work on its own store, kept in
memory and seeded from seed.json; seeded dates are days counted from the moment the store is
seeded, so the seeded contests are open. Objects (images, videos) are PUT and GET at /<key>, seeded
from objects/. POST /reset seeds the store again.

    python3 stubs/server/server.py [--port 8750]      (--port 0 takes a free port)
"""
import datetime
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
DATE = '%Y-%m-%d %H:%M:%S'
CALLS = {}


def call(name):
    def register(fn):
        CALLS[name] = fn
        return fn
    return register


class Store:
    def __init__(self):
        self.lock = threading.RLock()
        self.reset()

    def reset(self):
        with self.lock:
            with open(os.path.join(HERE, 'seed.json'), encoding='utf-8') as f:
                seed = json.load(f)
            self.started = datetime.datetime.now().replace(microsecond=0)
            for table in ('contests',):
                for row in seed.get(table, []):
                    for key, value in list(row.items()):
                        if key.endswith('time') and isinstance(value, (int, float)):
                            row[key] = self.date(value)
            self.__dict__.update(seed)
            self.objects = {}
            root = os.path.join(HERE, 'objects')
            for folder, _, files in os.walk(root):
                for name in files:
                    path = os.path.join(folder, name)
                    with open(path, 'rb') as f:
                        self.objects[os.path.relpath(path, root).replace(os.sep, '/')] = f.read()

    def date(self, days):
        return (self.started + datetime.timedelta(days=days)).strftime(DATE)

    def now(self):
        return datetime.datetime.now().strftime(DATE)

    def next_id(self, table):
        return str(max([int(row['id']) for row in getattr(self, table)] + [0]) + 1)

    def member(self, uid):
        uid = (uid or '').replace('"', '')
        return next((m for m in self.members if m['id'] == uid), None)


@call('login')
def login(store, q, body):
    member = next((m for m in store.members if m['openid'] == body.get('openid')), None)
    if member is None:
        member = dict(store.new_member, id=store.next_id('members'), openid=body.get('openid', ''),
                      createtime=store.now())
        store.members.append(member)
    member['nickname'] = body.get('nickname') or member.get('nickname', '')
    member['avatar'] = body.get('avatar') or member.get('avatar', '')
    return {'uid': member['id']}


@call('getReplys')
def get_replys(store, q, body):
    replys = []
    for reply in store.replys:
        if reply['organizer'] != q.get('id'):
            continue
        contests = [c for c in store.contests if c['replyid'] == reply['id']]
        rids = {c['rid'] for c in contests}
        users = [u for u in store.contestants if u['rid'] in rids and u['status'] == '1']
        replys.append(dict(id=reply['id'], topimg=reply['topimg'], title=reply['title'], name=reply['name'],
                           groupcount=str(len(contests)), usercount=str(len(users))))
    return replys


class Handler(BaseHTTPRequestHandler):
    store = None

    def log_message(self, fmt, *args):
        if os.environ.get('STUB_LOG'):
            sys.stderr.write('%s\n' % (fmt % args))

    def answer(self, status, data, content_type):
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(data)))
        self.send_header('ETag', '"0"')
        self.end_headers()
        self.wfile.write(data)

    def body(self):
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))

    def serve(self):
        url = urlparse(self.path)
        path = unquote(url.path).lstrip('/')
        if path.startswith('app/'):
            fn = CALLS.get(path[4:])
            if fn is None:
                return self.answer(404, b'no such call', 'text/plain')
            q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
            raw = self.body() if self.command == 'POST' else b''
            body = json.loads(raw.decode('utf-8')) if raw else {}
            with self.store.lock:
                result = fn(self.store, q, body)
            if isinstance(result, str):
                return self.answer(200, result.encode('utf-8'), 'text/plain; charset=utf-8')
            return self.answer(200, json.dumps(result, ensure_ascii=False).encode('utf-8'),
                               'application/json; charset=utf-8')
        if path == 'reset' and self.command == 'POST':
            self.store.reset()
            return self.answer(200, b'ok', 'text/plain')
        if self.command == 'PUT':
            self.store.objects[path] = self.body()
            return self.answer(200, b'', 'text/plain')
        data = self.store.objects.get(path)
        if data is None:
            return self.answer(404, b'no such object', 'text/plain')
        kind = 'video/mp4' if path.endswith('.mp4') else 'image/png' if path.endswith('.png') else 'image/jpeg'
        return self.answer(200, data, kind)

    do_GET = do_POST = do_PUT = serve


def main():
    port = int(sys.argv[sys.argv.index('--port') + 1]) if '--port' in sys.argv else 8750
    Handler.store = Store()
    server = ThreadingHTTPServer(('localhost', port), Handler)
    print('stub server listening on http://localhost:%d' % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
