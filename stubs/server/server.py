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

    def url(self, key):
        """The full address of an object of the store."""
        return 'http://%s/quma2019/%s' % (self.host, key)

    def member(self, uid):
        uid = (uid or '').replace('"', '')
        return next((m for m in self.members if m['id'] == uid), None)


AREA = (('province', 'resideprovince'), ('city', 'residecity'), ('district', 'residedist'),
        ('schoolname', 'schoolname'), ('group', 'group'), ('rid', 'rid'), ('dbrid', 'dbrid'))


def matches(row, q, keys=AREA):
    """Each filter that the request gives (not empty) must equal the row's value."""
    return all(not q.get(name) or row.get(key) == q[name] for name, key in keys)


def ended(store, contest):
    return contest['status'] == '0' or contest['endtime'] < store.now()


def contest_of(store, rid):
    return next((c for c in store.contests if c['rid'] == rid), None)


def entries(store, rid):
    return [u for u in store.contestants if u['rid'] == rid]


def ranked(store, rid):
    """The approved contestants of a contest, most votes first."""
    return sorted((u for u in entries(store, rid) if u['status'] == '1'), key=lambda u: (-int(u['votenum']), int(u['id'])))


def group_bean(store, c):
    bean = {k: c[k] for k in ('rid', 'dbrid', 'title', 'topimg', 'group', 'schoolname', 'resideprovince', 'residecity',
                              'residedist', 'starttime', 'endtime', 'apstarttime', 'apendtime', 'votestarttime',
                              'voteendtime')}
    bean['count'] = str(len(entries(store, c['rid'])))
    return bean


def voteuser_bean(store, u):
    bean = {k: u[k] for k in ('id', 'rid', 'dbrid', 'name', 'noid', 'votenum', 'img1')}
    bean['ranking'] = str(ranked(store, u['rid']).index(u) + 1) if u['status'] == '1' else ''
    return bean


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


@call('getGroups')
def get_groups(store, q, body):
    return [group_bean(store, c) for c in store.contests if not ended(store, c) and matches(c, q)]


@call('getGroupListByArea')
def get_group_list_by_area(store, q, body):
    # type "1": contests not yet ended; "0": past ones.
    return [group_bean(store, c) for c in store.contests
            if ended(store, c) == (q.get('type') == '0') and matches(c, q)]


@call('getReviewList')
def get_review_list(store, q, body):
    """The contests whose end has passed, for the area, school and group the filters give."""
    return [group_bean(store, c) for c in store.contests if ended(store, c) and matches(c, q)
            and q.get('keyword', '') in c['title']]


@call('getreply')
def get_reply(store, q, body):
    c = contest_of(store, q.get('rid'))
    mine = next((u for u in entries(store, c['rid']) if u['openid'] == q.get('openid')), None)
    reply = {k: c[k] for k in ('status', 'title', 'group', 'topimg', 'notice1', 'starttime', 'endtime', 'apstarttime',
                               'apendtime', 'votestarttime', 'voteendtime', 'upvideotype', 'minupimg', 'maxupimg',
                               'ischecked')}
    reply['topvideo'] = store.url(c['topvideo']) if c['topvideo'] else ''
    reply['count'] = str(len(entries(store, c['rid'])))
    reply['ischecking'] = 0 if mine is None else 1 if mine['status'] == '0' else 2
    return reply


@call('getnotice')
def get_notice(store, q, body):
    return {'notice1': contest_of(store, q.get('rid'))['notice1']}


@call('getDetails')
def get_details(store, q, body):
    c = contest_of(store, q.get('rid'))
    return {'eventrule': c['eventrule'], 'notice1': c['notice1']}


@call('getVoteUserList')
def get_vote_user_list(store, q, body):
    keyword = q.get('keyword', '')
    users = [u for u in entries(store, q.get('rid')) if u['status'] == '1'
             and (keyword in u['name'] or keyword == u['noid'])]
    users.sort(key=lambda u: int(u['noid']))
    offset = int(q.get('offset', 0))
    return [voteuser_bean(store, u) for u in users[offset:offset + int(q.get('rows', 10))]]


@call('getRankingList')
def get_ranking_list(store, q, body):
    return [voteuser_bean(store, u) for u in ranked(store, q.get('rid'))]


@call('getvoteuser')
def get_vote_user(store, q, body):
    u = next(u for u in store.contestants if u['id'] == q.get('tid'))
    c = contest_of(store, u['rid'])
    user = voteuser_bean(store, u)
    user.update({k: u[k] for k in ('img2', 'img3', 'img4', 'img5', 'video', 'avatar')})
    user.update({k: c[k] for k in ('notice1', 'posterimg', 'title', 'group', 'starttime', 'endtime', 'votestarttime',
                                   'voteendtime', 'giftdata')})
    user.update(status=int(u['status']), replystatus=c['status'], guid=c['rid'] + '-' + u['id'],
                posterurl=store.url(c['posterimg']))
    return user


@call('vote')
def vote(store, q, body):
    u = next(u for u in store.contestants if u['id'] == body.get('tid'))
    c = contest_of(store, u['rid'])
    now = store.now()
    if c['status'] == '0' or u['status'] != '1' or not c['votestarttime'] <= now <= c['voteendtime']:
        return {'status': '0400', 'msg': '现在不能投票'}
    # One vote a day from each WeChat user for each contestant.
    if any(v['tid'] == u['id'] and v['openid'] == body.get('openid') and v['createtime'][:10] == now[:10]
           for v in store.votes):
        return {'status': '0300', 'msg': '今天已经为Ta投过票了'}
    store.votes.append(dict(id=str(len(store.votes) + 1), tid=u['id'], rid=u['rid'], dbrid=u['dbrid'],
                            openid=body.get('openid'), nickname=body.get('nickname') or '',
                            avatar=body.get('avatar') or '', createtime=now))
    u['votenum'] = str(int(u['votenum']) + 1)
    return {'status': '0200', 'msg': '投票成功'}


@call('collect')
def collect(store, q, body):
    key = {k: (body.get(k) or '').replace('"', '') for k in ('uid', 'rid', 'tid', 'dbrid')}
    if not store.member(key['uid']):
        return '0400'
    if key in store.collects:
        return '0300'
    store.collects.append(key)
    return '0200'


@call('getGiftDataList')
def get_gift_data_list(store, q, body):
    paid = [dict(g, id='g' + g['id']) for g in store.gifts if g['ispay'] == '1']
    rows = [r for r in store.votes + paid if r['tid'] == q.get('tid')]
    rows.sort(key=lambda r: r['createtime'], reverse=True)
    return [{k: r[k] for k in ('id', 'avatar', 'createtime', 'nickname', 'dbrid')} for r in rows]


@call('gift')
def gift(store, q, body):
    u = next(u for u in store.contestants if u['id'] == body.get('tid'))
    price = float(body.get('giftprice') or 0)
    if not body.get('gifttitle') or price <= 0:
        return {'status': '0400', 'msg': '请选择礼物'}
    count = int(body.get('giftcount') or 1)
    order = dict(id=store.next_id('gifts'), prepay_id='wx%s%04d' % (store.started.strftime('%Y%m%d%H%M%S'), len(store.gifts) + 1),
                 tid=u['id'], rid=u['rid'], dbrid=u['dbrid'], openid=body.get('openid'),
                 nickname=body.get('nickname') or '', avatar=body.get('avatar') or '',
                 gifttitle=body['gifttitle'], giftcount=count, giftvote=int(body.get('giftvote') or 0),
                 fee='%.2f' % (price * count), ispay='0', createtime=store.now())
    store.gifts.append(order)
    return {'status': '0200', 'msg': '订单%s，共%s元' % (order['prepay_id'], order['fee']), 'prepay_id': order['prepay_id']}


@call('payresult')
def pay_result(store, q, body):
    order = next((g for g in store.gifts if g['prepay_id'] == q.get('id')), None)
    if order is None:
        return {'status': '0400', 'msg': '没有这个订单'}
    # WeChat's errCode: 0 is paid.
    if q.get('result') == '0' and order['ispay'] == '0':
        order['ispay'] = '1'
        u = next(u for u in store.contestants if u['id'] == order['tid'])
        u['votenum'] = str(int(u['votenum']) + order['giftvote'] * order['giftcount'])
    return {'status': '0200', 'msg': '支付成功，已为Ta助力'} if order['ispay'] == '1' else {'status': '0400', 'msg': '支付未完成'}


@call('sts')
def sts(store, q, body):
    """Short-lived credentials for uploads to the object store, as Aliyun's STS gives them."""
    expiration = datetime.datetime.now(datetime.timezone.utc) + datetime.timedelta(hours=1)
    return {'StatusCode': 200, 'AccessKeyId': 'STS.stub', 'AccessKeySecret': 'stub-secret',
            'SecurityToken': 'stub-token', 'Expiration': expiration.strftime('%Y-%m-%dT%H:%M:%SZ')}


@call('join')
def join(store, q, body):
    c = contest_of(store, body.get('rid'))
    now = store.now()
    if c is None or c['status'] == '0' or not c['apstarttime'] <= now <= c['apendtime'] or not body.get('name'):
        return {'status': '0500'}
    if any(u['openid'] == body.get('openid') for u in entries(store, c['rid'])):
        return {'status': '0400'}
    # The contest's own rule decides whether an entry needs the organiser's review.
    status = '1' if c['ischecked'] == '1' else '0'
    user = {k: body.get(k) or '' for k in ('rid', 'dbrid', 'openid', 'name', 'age', 'gender', 'team', 'phone',
                                           'introduction', 'grade', 'member_class', 'video', 'img1', 'img2', 'img3',
                                           'img4', 'img5', 'avatar', 'nickname')}
    user.update(id=store.next_id('contestants'), noid=str(len(entries(store, c['rid'])) + 1), status=status,
                votenum='0', createtime=now)
    store.contestants.append(user)
    return {'status': '0300' if status == '1' else '0200'}


@call('getMemberByUid')
def get_member_by_uid(store, q, body):
    m = store.member(q.get('uid'))
    if m is None:
        return 'null'
    member = {k: m[k] for k in ('avatar', 'nickname', 'gender', 'resideprovince', 'residecity', 'residedist',
                                'schoolname', 'grade', 'class', 'signature', 'points')}
    started = datetime.datetime.strptime(m['createtime'], DATE).date()
    member['day'] = str((datetime.date.today() - started).days + 1)
    return member


@call('setting')
def setting(store, q, body):
    m = store.member(body.get('uid'))
    if m is None:
        return '0400'
    # The profile's class comes in as member_class and is kept (and read back) as class.
    for key, field in (('schoolname', 'schoolname'), ('grade', 'grade'), ('member_class', 'class'),
                       ('signature', 'signature'), ('resideprovince', 'resideprovince'),
                       ('residecity', 'residecity'), ('residedist', 'residedist')):
        if body.get(key) is not None:
            m[field] = body[key]
    return '0200'


@call('getSchoolList')
def get_school_list(store, q, body):
    return schools([c for c in store.contests if matches(c, q, (('district', 'residedist'),))], q)


def schools(contests, q):
    """The schools of the contests, those whose name holds the keyword."""
    return [{'schoolname': n} for n in sorted({c['schoolname'] for c in contests if q.get('keyword', '') in c['schoolname']})]


@call('getvoteuserbyopenid')
def get_vote_user_by_openid(store, q, body):
    """The user's entry in a contest that is still running, or null."""
    mine = [u for u in store.contestants if u['openid'] == q.get('openid') and (not q.get('rid') or u['rid'] == q['rid'])
            and not ended(store, contest_of(store, u['rid']))]
    if not mine:
        return 'null'
    u = mine[-1]
    return {'id': u['id'], 'rid': u['rid'], 'dbrid': u['dbrid'], 'name': u['name'], 'status': int(u['status'])}


@call('getCollects')
def get_collects(store, q, body):
    rows = []
    for key in store.collects:
        if key['uid'] != (q.get('uid') or '').replace('"', ''):
            continue
        u = next(u for u in store.contestants if u['id'] == key['tid'])
        c = contest_of(store, u['rid'])
        order = ranked(store, u['rid'])
        place = order.index(u) if u in order else len(order)
        votes = int(u['votenum'])
        row = {k: c[k] for k in ('title', 'group', 'status', 'apstarttime', 'apendtime', 'starttime', 'endtime',
                                 'votestarttime', 'voteendtime')}
        row.update(id=u['id'], tid=u['id'], rid=u['rid'], dbrid=u['dbrid'], uid=key['uid'], img1=u['img1'],
                   name=u['name'], votenum=u['votenum'], ranking=str(place + 1), count=str(max(len(order), place + 1)),
                   guid=c['rid'] + '-' + u['id'], date=c['apstarttime'], votedate=c['votestarttime'],
                   votenum_first=order[0]['votenum'] if order else str(votes),
                   votenum_last=order[place - 1]['votenum'] if place > 0 else str(votes))
        rows.append(row)
    return rows


def running(store, q, keys=AREA):
    return [c for c in store.contests if not ended(store, c) and matches(c, q, keys)]


@call('getAddressList')
def get_address_list(store, q, body):
    """The areas that have contests running."""
    areas = sorted({(c['resideprovince'], c['residecity'], c['residedist']) for c in running(store, q, ())})
    return [dict(zip(('resideprovince', 'residecity', 'residedist'), a)) for a in areas]


@call('getSchoolListByArea')
def get_school_list_by_area(store, q, body):
    return schools(running(store, q), q)


@call('getGroupsBySchool')
def get_groups_by_school(store, q, body):
    return [group_bean(store, c) for c in running(store, q)]


@call('settingAddress')
def setting_address(store, q, body):
    """The member's area and the contest (rid, dbrid) they follow."""
    m = store.member(body.get('uid'))
    if m is None:
        return '0400'
    m.update({k: body.get(k) or '' for k in ('resideprovince', 'residecity', 'residedist', 'rid', 'dbrid')})
    return '0200'


def pupils(store, q):
    """The approved contestants of a school's contests, of the grade and class asked."""
    return [u for c in store.contests if c['schoolname'] == q.get('schoolname') for u in entries(store, c['rid'])
            if u['status'] == '1' and u['grade'] == q.get('grade') and u['member_class'] == q.get('class')]


@call('getusernamelist')
def get_user_name_list(store, q, body):
    return [voteuser_bean(store, u) for u in pupils(store, q) if q.get('keyword', '') in u['name']]


@call('getvoteuserbyname')
def get_vote_user_by_name(store, q, body):
    found = [u for u in pupils(store, q) if u['name'] == q.get('name') and (not q.get('dbrid') or u['dbrid'] == q['dbrid'])]
    return voteuser_bean(store, found[-1]) if found else 'null'


def goods_bean(store, g):
    return dict(g, img=store.url(g['img']))


@call('getGoodList')
def get_good_list(store, q, body):
    offset, rows = int(q.get('offset') or 0), int(q.get('rows') or 0)
    goods = store.goods[offset:offset + rows] if rows else store.goods[offset:]
    return [goods_bean(store, g) for g in goods]


def order_lines(store, order):
    """The order's goods as the app reads them: the goods' own fields, the count ordered and when."""
    lines = []
    for line in order['lines']:
        g = next(g for g in store.goods if g['id'] == line['goodsid'])
        lines.append(dict(goods_bean(store, g), id=g['id'], goodsid=g['id'], selectedcount=line['count'],
                          createtime=order['createtime'], updatetime=order['updatetime']))
    return lines


@call('saveShopOrder')
def save_shop_order(store, q, body):
    """A pending order (status 10) of the goods and counts the user chose."""
    lines = [{'goodsid': int(d['goodsid']), 'count': int(d.get('count') or 1)}
             for d in body.get('shopOrderDetailBeanList') or []]
    if not store.member(str(body.get('userid'))) or not lines \
            or any(not any(g['id'] == line['goodsid'] for g in store.goods) for line in lines):
        return {'status': '400', 'id': '', 'message': '下单失败'}
    now = store.now()
    order = dict(id=int(store.next_id('orders')), userid=str(body['userid']), status='10', consignee='', address='',
                 phone='', lines=lines, createtime=now, updatetime=now)
    order['ordercode'] = now.replace('-', '').replace(' ', '').replace(':', '') + '%04d' % order['id']
    store.orders.append(order)
    return {'status': '200', 'id': str(order['id'])}


@call('submitShopOrder')
def submit_shop_order(store, q, body):
    """Confirms a pending order: the address, the counts, and the points and stock it takes."""
    order = next((o for o in store.orders if o['id'] == int(body.get('id') or 0)), None)
    member = store.member(str(body.get('userid')))
    if order is None or member is None or order['userid'] != str(body.get('userid')) or order['status'] != '10':
        return {'status': '400', 'id': str(body.get('id')), 'message': '订单不存在或已兑换'}
    counts = {int(d['goodsid']): int(d['count']) for d in body.get('shopOrderDetailBeanList') or []}
    lines = [dict(line, count=counts.get(line['goodsid'], line['count'])) for line in order['lines']]
    goods = {g['id']: g for g in store.goods}
    if any(goods[line['goodsid']]['count'] < line['count'] or line['count'] < 1 for line in lines):
        return {'status': '400', 'id': str(order['id']), 'message': '库存不足'}
    total = sum(goods[line['goodsid']]['unitpoints'] * line['count'] for line in lines)
    if member['points'] < total:
        return {'status': '400', 'id': str(order['id']), 'message': '积分不足，还差%d积分' % (total - member['points'])}
    member['points'] -= total
    for line in lines:
        goods[line['goodsid']]['count'] -= line['count']
    order.update(lines=lines, status='20', totalpoints=total, updatetime=store.now(),
                 **{k: body.get(k) or '' for k in ('consignee', 'address', 'phone')})
    return {'status': '200', 'id': str(order['id']), 'message': '兑换成功'}


def order_bean(store, order):
    lines = order_lines(store, order)
    total = order.get('totalpoints', sum(line['unitpoints'] * line['selectedcount'] for line in lines))
    return {'id': str(order['id']), 'ordercode': order['ordercode'], 'status': order['status'],
            'totalpoints': str(total), 'consignee': order['consignee'], 'address': order['address'],
            'phone': order['phone'], 'createtime': order['createtime'], 'updatetime': order['updatetime'],
            'OrderDetailList': json.dumps(lines, ensure_ascii=False)}


@call('getOrder')
def get_order(store, q, body):
    member = store.member(q.get('uid'))
    order = next((o for o in store.orders if str(o['id']) == q.get('id') and member and o['userid'] == member['id']), None)
    if order is None:
        return 'null'
    return dict(order_bean(store, order), userpoints=str(member['points']))


@call('getOrderList')
def get_order_list(store, q, body):
    member = store.member(q.get('uid'))
    orders = [o for o in store.orders if member and o['userid'] == member['id']
              and (not q.get('status') or o['status'] == q['status'])]
    orders.sort(key=lambda o: o['id'], reverse=True)
    offset, rows = int(q.get('offset') or 0), int(q.get('rows') or 0)
    orders = orders[offset:offset + rows] if rows else orders[offset:]
    return [order_bean(store, o) for o in orders]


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
                self.store.host = self.headers.get('Host')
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
