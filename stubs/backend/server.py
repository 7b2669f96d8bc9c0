#!/usr/bin/env python3
"""Stand-in for the operator's back end: OMS, VOD, catch-up, ads and football API on one server.

NOT the real service: a small local replacement written from the app's own client code (Retrofit
services, Moshi adapters), so the app and its tests can run on this machine. Standard library only;
state lives in memory and starts from the data file.

    python3 stubs/backend/server.py --data stubs/backend/sample.json --port 8088

--port 0 picks a free port; the first stdout line is "LISTENING <port>". Binds 127.0.0.1 only. The
configuration it hands out points the VOD, catch-up and ads base URLs at itself (request Host header)
and mqtt_connection at 127.0.0.1.

Control endpoints, for tests only (the app never calls them):
    POST /__stub/paid   {"package": "CODE", "paid": true}  sets a package paid (false: unpaid again)
                        -> {"paid": [codes]}. Nothing else ever sets a package paid.
    GET  /__stub/codes  -> {"<email/mobile>": "<code>"}: sign-up / password-reset codes last sent
                        (each is also printed to stderr).
    POST /__stub/app-update {"min_version_code": N, "version_code": V}  the oldest app version code
                        still served (an update published): older apps get the app_update answer;
                        V (optional) the newest version published, offered by check-update.
    POST /__stub/data   {"section": "<top-level key of the data file>", "id": ID, "set": {...}}  the
                        operator edits its data: the item of a list section with that id (or, without
                        "id", a map section itself) takes the keys in "set" -> the changed item.

Billing is not rebuilt: subscription, subscriberAuthorize, purchase and cart checks answer unpaid
for a package until /__stub/paid says otherwise (content in no package needs only a subscription that
has not ended), and payments never complete. Playback of a channel in an unpaid
package answers with error_code NOT_SUBSCRIBED (the app's not-subscribed block, with this message); for an account
whose subscription has ended (a user's "deactivation_date" in the past) it answers SUBSCRIPTION_EXPIRED. Error body:
{"error_code", "title", "message", "data"}; numeric codes come from the data file's "error_codes".
"""
import argparse, hashlib, io, json, random, re, secrets, struct, sys, threading, traceback, zipfile, zlib
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

D = {}  # the data file, changed only by sign-up, profiles, passwords and devices
S = {"tokens": {}, "paid": set(), "codes": {}, "pending": {}, "carts": {}, "traces": {}, "redeems": {},  # state
     "favorites": {}, "progress": {}, "seq": 10000}
LOCK = threading.RLock()
ROUTES = []


class ApiError(Exception):
    def __init__(self, status, body):
        super().__init__(body["message"])
        self.status, self.body = status, body


def err(status, key, title, message, data=None):
    raise ApiError(status, {"error_code": D["error_codes"].get(key, status), "title": title, "message": message, "data": data})


def route(method, pattern, auth=False):
    def add(fn):
        ROUTES.append((method, re.compile(pattern), auth, fn))
        return fn
    return add


class Raw(bytes):
    """A non-JSON answer: bytes with their content type."""
    def __new__(cls, body, ctype):
        raw = super().__new__(cls, body)
        raw.ctype = ctype
        return raw


# ---------- helpers ----------
def now():
    return datetime.now(timezone.utc)


def iso(t):
    return t.strftime("%Y-%m-%dT%H:%M:%S.") + "%03dZ" % (t.microsecond // 1000)


def nid():
    S["seq"] += 1
    return S["seq"]


def find(items, key, value):
    return next((i for i in items if str(i.get(key)) == str(value)), None)


def need(obj, what):
    if obj is None:
        err(404, "NOT_FOUND", "Not found", "%s not found." % what)
    return obj


def img(h, kind, i):
    return "%smedia/%s-%s.png" % (h.base, kind, i)


def clock(**round_to):
    """Now, truncated: clock(hour=0) is today's midnight, clock() the start of this hour (UTC)."""
    return now().replace(**dict(dict(minute=0, second=0, microsecond=0), **round_to))


def page(items, q):
    limit = int(q.get("limit") or q.get("per_page") or 0)
    start = (max(int(q.get("page") or 1), 1) - 1) * limit
    return items[start:start + limit] if limit else items


def term(q):
    return next((q[k] for k in ("q", "query", "search", "keyword", "term", "title") if q.get(k)), "").strip().lower()


def user_by(ident):
    ident = str(ident or "").strip().lower()
    return next((u for u in D["users"] if ident and ident in
                 (str(u.get(k) or "").lower() for k in ("username", "email", "mobile_no"))), None)


def active(u):
    return [d for d in u["devices"] if d["is_active"]]


def pkg(code):
    return find(D["packages"], "code", code)


def major(cost):
    """A package's cost (the data's, in cents, as the cart reads it) in currency units: "1000" -> "10.00"."""
    return "%.2f" % (float(cost) / 100)


def subscription(u):
    """The account's subscription window: up to its deactivation_date when the data carries one,
    else the 30 days either side of now."""
    end = u.get("deactivation_date")
    until = datetime.fromisoformat(end.replace("Z", "+00:00")) if end else now() + timedelta(days=30)
    return until - timedelta(days=60), until


def expired(u):
    return u is not None and subscription(u)[1] <= now()


def entitled(codes):
    return not codes or any(c in S["paid"] for c in codes)


def not_subscribed():
    err(403, "SUBSCRIPTION_EXPIRED", "Not subscribed", "Your subscription does not include this content.")


def check_version(h, code):
    if code is not None and int(code or 0) < int(D["app_update"].get("min_version_code") or 0):
        raise ApiError(426, update_body(h))


def update_body(h):
    up = D["app_update"]
    return {"error_code": D["error_codes"].get("APP_UPDATE", 426), "title": up["title"], "message": up["message"], "data": None,
            "app_update": {"download_url": h.base + "downloads/%s.apk" % up.get("package", "app"),
                           "version": up["version"], "version_code": up["version_code"]}}


# ---------- JSON shapes (names from the app's Moshi adapters) ----------
def oms_conf(h):
    c = dict(D["oms_configuration"])
    keys = {"api_key": "stand-in", "api_secret": "stand-in"}
    for k in ("vod_oms", "catchup_oms", "ads_oms"):
        c[k] = dict(keys, **c.get(k, {}), api_url=h.base)
    c["mqtt_connection"] = dict({"username": "", "password": ""}, **c.get("mqtt_connection", {}))
    c["mqtt_connection"].update(host="127.0.0.1", port=S["mqtt_port"])
    return c


def user_json(u, devices=False):
    j = {k: u.get(k) for k in ("id", "name", "username", "mobile_no", "email", "provider", "profiles")}
    since, until = map(iso, subscription(u))
    alacarte = [dict(id=p["id"], package_id=p["id"], activated_at=since, deactivated_at=until, is_addon=p.get("is_addon", False),
                     trial=False, name=p["name"], code=p["code"], cost=float(p["cost"]), cost_float=major(p["cost"]))
                for p in D["packages"] if p["code"] in S["paid"]]
    j.update(wallet=u.get("wallet") or {"balance": "0", "balance_float": "0.00"}, custom_meta=u.get("custom_meta") or {},
             stb_device=dict(id=u["id"], cas_serial_number=u.get("cas_serial_number"), activation_date=since, deactivation_date=until, status=True,
                             max_devices=u["max_devices"], devices_in_usages=len(active(u)), alacarte_packages=alacarte))
    if devices:
        j["devices"] = active(u)
    return j


def auth_resp(h, u, message=None, token=None, devices=False, otp=None):
    return {"message": message, "otp_code_token": otp, "access_token": token,
            "account": user_json(u, devices) if u else None, "configuration": oms_conf(h)}


def chan(h, c):
    ok = not expired(h.user) and entitled([c["package"]] if c.get("package") else [])
    j = {k: c.get(k) for k in ("id", "call_letters", "categories", "channel_name", "language", "adult", "channel_number", "content_rating")}
    return dict(j, logo_clipart=img(h, "channel", c["id"]), subscribed=ok, channel_url=h.base + "streams/ch-%s.m3u8" % c["id"] if ok else None,
                meta={k: c.get(k) for k in ("drm_content_id", "drm_license_url", "deep_link_url", "audio_tracks", "recommendation")})


def programs(cid, start, end):
    cycle = D["guide"].get(str(cid)) or D["guide"]["default"]
    t = clock(hour=0) - timedelta(days=1)
    out, i = [], 0
    while t < end:
        title, minutes, category = (cycle[i % len(cycle)] + [None])[:3]
        t2 = t + timedelta(minutes=minutes)
        if t2 > start:
            out.append({"id": "%s-%d" % (cid, t.timestamp()), "channel_id": int(cid), "title": title, "sub_title": None,
                        "content": "%s on channel %s." % (title, cid), "category": category, "icon": None, "rating": "G",
                        "start_at": iso(t), "stop_at": iso(t2)})
        t, i = t2, i + 1
    return out


def video_json(h, v, m, episode=None):
    dev = h.headers.get("X-SyveRia-Id") or ""
    return dict(id=v["id"], uuid="v-%s" % v["id"], title=v.get("title") or m["title"], content=m.get("description"),
                sub_title="Episode %s" % episode if episode else None, still_path=img(h, "video", v["id"]),
                content_rating=m.get("content_rating"), episode=episode, packages=media_packages(m),
                playback={"resume_position": S["progress"].get((dev, str(v["id"])))},
                media_sources=[dict(id=v["id"], url=h.base + "streams/vod-%s.m3u8" % v["id"], type="hls",
                                    mime_type="application/vnd.apple.mpegurl", duration=(m.get("duration") or 45) * 60)])


def country(code):
    """MediaCountry (its id is required): numbered by the sorted country codes of the media."""
    return {"id": sorted({m.get("country") for m in D["media"]}).index(code) + 1, "name": code, "code": code}


def media_packages(m):
    return [{"name": p["name"], "description": p["description"], "code": p["code"], "cost": major(p["cost"])}
            for p in map(pkg, m.get("packages", [])) if p]


def videos(m):
    """(video dict, episode number, season) for every playable video of a media item."""
    if m.get("video"):
        return [({"id": m["video"]}, None, None)]
    return [(v, v.get("episode"), s) for s in m.get("seasons", []) for v in s["videos"]]


def cast_json(h, c, stream=False):
    j = {k: c.get(k) for k in ("id", "name", "character", "department", "bio", "birth_date", "gender", "views", "state", "country")}
    j["profile_path"] = img(h, "cast", c["id"])
    if stream and c.get("stream"):
        j["stream"] = stream_json(h, c)
    return j


def stream_json(h, c):
    return {"title": c["stream"]["title"], "stream_url": h.base + "streams/cast-%s.m3u8" % c["id"],
            "backdrop_path": img(h, "cast", c["id"]), "actor": cast_json(h, c)}


def media_json(h, m, full=False):
    j = {k: m.get(k) for k in ("id", "type", "title", "description", "content_rating", "year", "language", "vote_average", "duration")}
    dev = h.headers.get("X-SyveRia-Id") or ""
    j.update(uuid="m-%s" % m["id"], poster_path=img(h, "poster", m["id"]),
             backdrop_path=img(h, "backdrop", m["id"]), seasons_count=len(m.get("seasons", [])) or None,
             genres=[g for g in D["genres"] if g["id"] in m.get("genres", [])],
             countries=[country(m.get("country"))], packages=media_packages(m),
             prices={"base_buy_price": m["price"]} if m.get("price") else None,
             is_favorited=str(m["id"]) in S["favorites"].get(dev, set()))
    if full:
        j["casts"] = [cast_json(h, c) for c in D["casts"] if c["id"] in m.get("casts", [])]
        j["clips"] = m.get("clips")
        if m.get("video"):
            j["movie"] = j["video"] = video_json(h, {"id": m["video"]}, m)
        j["seasons"] = [{"id": s["id"], "season_name": s.get("season_name"), "season_no": s.get("season_no"),
                         "videos": [video_json(h, v, m, v.get("episode")) for v in s["videos"]]} for s in m.get("seasons", [])]
    return j


def collections(h, items):
    return [{"title": g["name"], "genre": g, "list": [media_json(h, m) for m in items if g["id"] in m.get("genres", [])]}
            for g in D["genres"] if any(g["id"] in m.get("genres", []) for m in items)]


def media_filter(q):
    """media/list query: type, genre_id, cast-id, category-id, tags, language, year, country, rating, q, filter-by."""
    arg = lambda *names: next((q[n] for n in names if q.get(n)), None)
    typ, t = {"movies": "1", "tv-shows": "2"}.get(q.get("type"), q.get("type")), term(q)
    tests = [(typ, lambda m, v: str(m["type"]) == v), (arg("genre_id", "genre-id"), lambda m, v: int(v) in m.get("genres", [])),
             (arg("cast-id", "cast_id"), lambda m, v: int(v) in m.get("casts", [])),
             (arg("category-id", "category_id"), lambda m, v: str(m.get("category_id")) == v),
             (q.get("tags"), lambda m, v: v in (m.get("tags") or "")), (t, lambda m, v: v in m["title"].lower())]
    tests += [(q.get(k), lambda m, v, f=f: str(m.get(f)) == v) for k, f in
              (("language", "language"), ("year", "year"), ("country", "country"), ("rating", "content_rating"))]
    items = [m for m in D["media"] if all(test(m, v) for v, test in tests if v)]
    key = {"latest": lambda m: m.get("year") or "", "popular": lambda m: m.get("vote_average") or 0}.get(q.get("filter-by"))
    return sorted(items, key=key, reverse=True) if key else items


def recording_json(h, r):
    c = find(D["channels"], "id", r["channel_id"])
    start = clock() - timedelta(hours=r["hours_ago"])
    url = h.base + "streams/rec-%s.m3u8" % r["id"]
    return dict(id=r["id"], channel_id=r["channel_id"], title=r["title"], icon=img(h, "rec", r["id"]), rating=r.get("rating", "G"),
                category=r.get("category", ""), duration=r["minutes"] * 60, content="Recorded from %s." % c["channel_name"],
                media_url=url, hls_url=url, start_at=iso(start), stop_at=iso(start + timedelta(minutes=r["minutes"])), channel=chan(h, c))


def event_json(h, e):
    start = clock() + timedelta(hours=e["hours"])
    state = "SCHEDULED" if start > now() else "LIVE" if start + timedelta(hours=2) > now() else "PLAYBACK"
    league = find(D["football"]["leagues"], "leagueid", e["leagueid"]) or {}
    c = find(D["channels"], "id", e.get("channelid"))
    game = "%s vs %s" % (e["home"], e["away"])
    return dict(gameid=e["gameid"], game=game, datestart=iso(start), start=start, channelid=c["call_letters"] if c else "",
                leagueid=e["leagueid"], leaguename=league.get("name"), eventshortdesc=league.get("name"),
                eventlongdesc="%s: %s" % (league.get("name"), game), gamestatus=state,
                localteamid=e["home"].lower(), localteamname=e["home"], localteamicon={"url": img(h, "team", e["home"])},
                visitorteamid=e["away"].lower(), visitorteamname=e["away"], visitorteamicon={"url": img(h, "team", e["away"])},
                playbackurl=chan(h, c)["channel_url"] if c else None, score=None if state == "SCHEDULED" else e.get("score", "0 - 0"))


# ---------- generated files ----------
def png(w, h, px):
    raw = b"".join(b"\0" + bytes(v for x in range(w) for v in px(x, y)) for y in range(h))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def picture(name):
    r, g, b = hashlib.md5(name.encode()).digest()[:3]
    return png(64, 36, lambda x, y: (r, (g + 3 * x) % 256, (b + 5 * y) % 256))


def code_image(text):
    """A QR-like 25x25 pattern (not a real QR code) derived from the text; 8 px per module."""
    bits = int.from_bytes(hashlib.sha256(text.encode()).digest() * 3, "big")
    finder = lambda x, y: max(abs(x - 3), abs(y - 3)) in (0, 1, 3)
    def dark(x, y):
        for ox, oy in ((0, 0), (18, 0), (0, 18)):
            if ox <= x < ox + 7 and oy <= y < oy + 7:
                return finder(x - ox, y - oy)
        return bits >> (y * 25 + x) & 1
    return png(200, 200, lambda x, y: (0, 0, 0) if dark(x // 8, y // 8) else (255, 255, 255))


def crc_mpeg(data):
    c = 0xFFFFFFFF
    for byte in data:
        c ^= byte << 24
        for _ in range(8):
            c = ((c << 1) ^ 0x04C11DB7 if c & 0x80000000 else c << 1) & 0xFFFFFFFF
    return struct.pack(">I", c)


def ts_segment():
    """A tiny MPEG-TS segment: PAT, PMT and null packets. The one stream declared is ID3 metadata, whose format a
    player knows without data (a declared H.264 stream with no SPS never prepares: "Loading finished before
    preparation is complete")."""
    packet = lambda pid, payload: (bytes([0x47, 0x40 | pid >> 8, pid & 0xFF, 0x10]) + payload).ljust(188, b"\xff")
    pat = bytes([0, 0xB0, 13, 0, 1, 0xC1, 0, 0, 0, 1, 0xF0, 0])
    pmt = bytes([2, 0xB0, 18, 0, 1, 0xC1, 0, 0, 0xE1, 0, 0xF0, 0, 0x15, 0xE1, 0, 0xF0, 0])
    null = bytes([0x47, 0x1F, 0xFF, 0x10]).ljust(188, b"\xff")
    return packet(0, b"\0" + pat + crc_mpeg(pat)) + packet(0x1000, b"\0" + pmt + crc_mpeg(pmt)) + null * 8


def box(kind, *parts, full=None):
    """An ISO BMFF box; full=(version, flags) makes it a full box."""
    body = (struct.pack(">I", full[0] << 24 | full[1]) if full else b"") + b"".join(parts)
    return struct.pack(">I", 8 + len(body)) + kind.encode() + body


AAC_RATE, AAC_FRAME, SEGMENT_FRAMES = 8000, 1024, 80  # 8 kHz mono AAC-LC, 1024 samples a frame, 10.24 s a segment
# One silent AAC-LC raw data block: a single channel element with global_gain 0, a long window and max_sfb 0 (no
# spectral data), then the END element; 29 zero bits and 0b111.
AAC_SILENCE = bytes([0, 0, 0, 7])


def vod_frames(name):
    """AAC frames of a generated on-demand stream: a title's duration (vod-<video id>), as video_json gives it, or a
    recording's length (rec-<id>), as recording_json gives it."""
    kind, _, i = name.partition("-")
    if kind == "rec":
        r = find(D["recordings"], "id", i)
        return -(-r["minutes"] * 60 * AAC_RATE // AAC_FRAME) if r else 0
    m = next((m for m in D["media"] for v, _, _ in videos(m) if str(v["id"]) == i), None) if kind == "vod" else None
    return -(-(m.get("duration") or 45) * 60 * AAC_RATE // AAC_FRAME) if m else 0


def segment_frames(total):
    """Frames in each segment of a stream of `total` frames."""
    return [min(SEGMENT_FRAMES, total - k) for k in range(0, total, SEGMENT_FRAMES)]


def mp4_fragment(n, frames):
    """Segment n of a fragmented-MP4 stream: a movie fragment with `frames` silent frames, and its media data."""
    def moof(offset):
        return box("moof", box("mfhd", struct.pack(">I", n + 1), full=(0, 0)),
                   box("traf", box("tfhd", struct.pack(">I", 1), full=(0, 0x020000)),
                       box("tfdt", struct.pack(">Q", n * SEGMENT_FRAMES * AAC_FRAME), full=(1, 0)),
                       box("trun", struct.pack(">Ii", frames, offset), full=(0, 1))))
    return moof(len(moof(0)) + 8) + box("mdat", AAC_SILENCE * frames)


def mp4_init(total):
    """The initialization section of a stream of `total` silent frames: one AAC track whose samples come in
    fragments (defaults in trex, the whole duration in mehd), then a segment index, so that a player knows the
    duration and can seek from the first bytes."""
    duration = total * AAC_FRAME
    matrix = struct.pack(">9I", 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)
    desc = lambda tag, body: bytes([tag, len(body)]) + body
    # ES descriptor: MPEG-4 audio (0x40), audio stream (0x15), AudioSpecificConfig AAC-LC / 8 kHz / mono (0x1588)
    esds = desc(3, struct.pack(">HB", 1, 0) + desc(4, bytes([0x40, 0x15]) + bytes(11) + desc(5, bytes([0x15, 0x88])))
                + desc(6, b"\x02"))
    mp4a = box("mp4a", bytes(6), struct.pack(">HQHHHHI", 1, 0, 1, 16, 0, 0, AAC_RATE << 16), box("esds", esds, full=(0, 0)))
    stbl = box("stbl", box("stsd", struct.pack(">I", 1), mp4a, full=(0, 0)), box("stts", bytes(4), full=(0, 0)),
               box("stsc", bytes(4), full=(0, 0)), box("stsz", bytes(8), full=(0, 0)), box("stco", bytes(4), full=(0, 0)))
    minf = box("minf", box("smhd", bytes(4), full=(0, 0)),
               box("dinf", box("dref", struct.pack(">I", 1), box("url ", full=(0, 1)), full=(0, 0))), stbl)
    mdia = box("mdia", box("mdhd", struct.pack(">IIIIHH", 0, 0, AAC_RATE, duration, 0x55C4, 0), full=(0, 0)),
               box("hdlr", bytes(4), b"soun", bytes(12), b"SoundHandler\0", full=(0, 0)), minf)
    trak = box("trak", box("tkhd", struct.pack(">IIIII", 0, 0, 1, 0, duration), bytes(8), struct.pack(">HHHH", 0, 0, 0x100, 0),
                           matrix, bytes(8), full=(0, 3)), mdia)
    mvex = box("mvex", box("mehd", struct.pack(">I", duration), full=(0, 0)),
               box("trex", struct.pack(">IIIII", 1, 1, AAC_FRAME, len(AAC_SILENCE), 0), full=(0, 0)))
    moov = box("moov", box("mvhd", struct.pack(">IIIIIH", 0, 0, AAC_RATE, duration, 0x10000, 0x100), bytes(10), matrix,
                           bytes(24), struct.pack(">I", 2), full=(0, 0)), trak, mvex)
    counts = segment_frames(total)
    refs = b"".join(struct.pack(">III", len(mp4_fragment(n, c)), c * AAC_FRAME, 0x90000000) for n, c in enumerate(counts))
    sidx = box("sidx", struct.pack(">IIIIHH", 1, AAC_RATE, 0, 0, 0, len(counts)), refs, full=(0, 0))
    return box("ftyp", b"iso6", bytes(4), b"iso6mp41") + moov + sidx


def apk(name):
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w") as z:
        z.writestr("assets/stand-in.txt", "Placeholder package %s generated by the back-end stand-in; not installable.\n" % name)
    return buf.getvalue()


def stream_codes(name):
    """Package codes that a generated stream needs (any one paid), or [] for free streams."""
    kind, _, i = name.partition("-")
    if kind == "ch":
        c = find(D["channels"], "id", i)
        return [c["package"]] if c and c.get("package") else []
    if kind == "rec":
        r = find(D["recordings"], "id", i)
        return stream_codes("ch-%s" % r["channel_id"]) if r else []
    if kind == "vod":
        return next((m.get("packages", []) for m in D["media"] for v, _, _ in videos(m) if str(v["id"]) == i), [])
    return []


# ---------- control ----------
@route("POST", r"/__stub/paid")
def stub_paid(h):
    code = need(pkg(h.body.get("package")), "Package")["code"]
    (S["paid"].add if h.body.get("paid", True) else S["paid"].discard)(code)
    return {"paid": sorted(S["paid"])}


@route("POST", r"/__stub/app-update")
def stub_app_update(h):
    D["app_update"]["min_version_code"] = int(h.body.get("min_version_code") or 0)
    D["app_update"]["version_code"] = int(h.body.get("version_code") or D["app_update"]["version_code"])
    return D["app_update"]


@route("POST", r"/__stub/data")
def stub_data(h):
    section = need(D.get(h.body.get("section")), "Section")
    item = need(find(section, "id", h.body.get("id")), "Item") if isinstance(section, list) else section
    item.update(h.body.get("set") or {})
    return item


@route("GET", r"/__stub/codes")
def stub_codes(h):
    return S["codes"]


# ---------- OMS: configuration and sign-in ----------
@route("GET", r"/api/v8/cas/configuration")
def cas_configuration(h):
    return dict(D["app_configuration"], identifier=h.q.get("identifier"))


@route("GET", r"/api/v8/auth/oms-configuration", auth=True)
def oms_configuration(h):
    return oms_conf(h)


def sign_in(h, u, message="Signed in.", token=None):
    """Registers the requesting device (within the account's device limit) and issues a token, or keeps [token]."""
    b = h.body
    check_version(h, b.get("app_version_code"))
    uuid, d = b.get("x_syveria_id") or "", b.get("device") or {}
    dev = find(u["devices"], "uuid", uuid)
    if not (dev and dev["is_active"]) and len(active(u)) >= u["max_devices"]:
        err(403, "MAX_DEVICE_LIMIT_ACTIVE", "Device Limit", "Device limit (%d) reached. Log out a device." % u["max_devices"], {"username": u["username"], "devices": active(u)})
    if not dev:
        dev = {"id": nid(), "uuid": uuid, "eth_mac_address": h.headers.get("X-Signature") or None}
        u["devices"].append(dev)
    dev.update({k: d[k] for k in ("platform", "model", "device", "device_name") if d.get(k)}, is_active=True)
    if not token:
        token = secrets.token_hex(24)
        S["tokens"][token] = {"username": u["username"], "uuid": uuid}
    return auth_resp(h, u, message, token)


@route("POST", r"/api/v8/auth/login")
def login(h):
    b = h.body
    u = next(filter(None, (user_by(b.get(k)) for k in ("username", "email", "mobile_no", "identifier"))), None)
    if not u or not b.get("password") or u["password"] != b["password"]:
        err(422, "INVALID_CREDENTIALS", "Sign in failed", "The customer ID or password is incorrect.")
    return sign_in(h, u)


@route("POST", r"/api/v8/auth/token-refresh")
def token_refresh(h):
    token = h.token or h.body.get("token")
    s = S["tokens"].get(token or "") or err(401, "UNAUTHENTICATED", "Unauthorised", "Unauthenticated.")
    return sign_in(h, user_by(s["username"]), "Token refreshed.", token)


def voucher(code):
    return find(D["vouchers"], "code", (code or "").strip().upper())


def use_voucher(code, u):
    v = voucher(code)
    lo, hi = (v or {}).get("valid_days", [0, 0])  # valid from now+lo days to now+hi days
    if not v or not lo <= 0 <= hi:
        err(422, "VOUCHER_INVALID", "Voucher", "This voucher code is not valid.")
    used = S["redeems"].setdefault(v["code"], [])
    if len(used) >= v.get("max_redeems", 1):
        err(422, "VOUCHER_INVALID", "Voucher", "This voucher has already been used.")
    used.append(u["username"])
    return v


@route("POST", r"/api/v8/auth/single-sign-in")
def single_sign_in(h):
    b, guest = h.body, next(u for u in D["users"] if u.get("provider") == "guest")
    if b.get("voucher_code"):
        u = user_by((voucher(b["voucher_code"]) or {}).get("username")) or guest
        use_voucher(b["voucher_code"], u)
    elif b.get("token"):
        s = S["tokens"].get(b["token"]) or err(422, "INVALID_CODE", "Sign in failed", "This sign-in token is not valid.")
        u = user_by(s["username"])
    elif b.get("signature"):
        u = next((u for u in D["users"] for d in u["devices"] if d.get("eth_mac_address") == b["signature"]), None)
        u = u or err(422, "INVALID_CREDENTIALS", "Sign in failed", "This device is not registered.")
    else:
        u = guest
    return sign_in(h, u)


def new_code(kind, key, **extra):
    token, code = secrets.token_hex(16), "%06d" % random.randint(0, 999999)
    S["pending"][token] = dict(kind=kind, key=key, code=code, verified=False, **extra)
    S["codes"][key] = code
    print("stand-in: %s code for %s: %s" % (kind, key, code), file=sys.stderr, flush=True)
    return token


def pending(token, kind, verified=None):
    p = S["pending"].get(token or "")
    if not p or p["kind"] != kind or (verified is not None and p["verified"] != verified):
        err(422, "INVALID_CODE", "Verification", "Invalid or expired request.")
    return p


@route("POST", r"/api/v8/auth/signup-verification")
def signup_verification(h):
    email = (h.body.get("email_address") or "").strip().lower()
    if not re.fullmatch(r"[^@\s]+@[^@\s]+\.[^@\s]+", email):
        err(422, "VALIDATION", "Sign up", "Enter a valid email address.")
    if user_by(email):
        err(422, "VALIDATION", "Sign up", "This email is already registered.")
    return {"message": "A verification code was sent to %s." % email, "mobile": None, "token": new_code("signup", email)}


@route("POST", r"/api/v8/auth/signup-code-verification")
def signup_code_verification(h):
    token = h.body.get("otp_code_token")
    p = pending(token, "signup")
    if h.body.get("code") != p["code"]:
        err(422, "INVALID_CODE", "Verification", "The verification code is incorrect.")
    p["verified"] = True
    return auth_resp(h, None, "Email verified.", otp=token)


@route("POST", r"/api/v8/auth/sign-up")
def sign_up(h):
    b = h.body
    p = pending(b.get("otp_code_token"), "signup", verified=True)
    if not (b.get("name") or "").strip() or len(b.get("password") or "") < 6 or b["password"] != b.get("password_confirmation"):
        err(422, "VALIDATION", "Sign up", "Name and password (6+ characters, twice) required.")
    uid = max(u["id"] for u in D["users"]) + 1
    D["users"].append({"id": uid, "name": b["name"].strip(), "username": p["key"], "email": p["key"], "password": b["password"],
                       "provider": "email", "package": D["packages"][0]["code"], "max_devices": 2, "devices": [], "messages": [],
                       "profiles": [{"id": nid(), "name": b["name"].strip(), "content_rating": "G", "parental_lock": False,
                                     "is_kids": False, "default": True}]})
    del S["pending"][b["otp_code_token"]]
    return auth_resp(h, None, "Account created. Sign in with your email.")


@route("POST", r"/api/v8/auth/forgot-password")
def forgot_password(h):
    key = h.body.get("email") or h.body.get("mobile")
    u = user_by(key) or err(404, "NOT_FOUND", "Forgot password", "No account was found for %s." % key)
    token = next((t for t, p in S["pending"].items() if p["kind"] == "forgot" and p["user"] == u["username"] and not p["verified"]), None)
    return {"message": "A reset code was sent to %s." % key, "token": token or new_code("forgot", key, user=u["username"])}


@route("POST", r"/api/v8/auth/forgot-password/verify")
def forgot_verify(h):
    p = pending(h.body.get("token"), "forgot", verified=False)
    if h.body.get("code") != p["code"]:
        err(422, "INVALID_CODE", "Verification", "The reset code is incorrect.")
    p["verified"] = True
    return {"message": "Code verified.", "token": h.body["token"]}


@route("POST", r"/api/v8/auth/forgot-password/reset")
def forgot_reset(h):
    b = h.body
    p = pending(b.get("token"), "forgot", verified=True)
    if len(b.get("password") or "") < 6 or b["password"] != b.get("password_confirmation"):
        err(422, "VALIDATION", "Password", "Password (6+ characters, twice) required.")
    user_by(p["user"])["password"] = b["password"]
    del S["pending"][b["token"]]
    for t in [t for t, s in S["tokens"].items() if s["username"] == p["user"]]:
        del S["tokens"][t]
    return {"message": "Password changed.", "token": None}


# ---------- OMS: account ----------
@route("GET", r"/api/v8/auth/account", auth=True)
def account(h):
    return auth_resp(h, h.user, devices=h.q.get("devices") == "true")


@route("POST", r"/api/v7/auth/account/subscription", auth=True)
def account_subscription(h):
    codes = [c for c in h.q.get("packages", "").split(",") if c] if h.q.get("type") == "PRODUCT_PACKAGE_ADDON" else []
    if expired(h.user) or not entitled(codes):
        not_subscribed()
    return auth_resp(h, h.user, "Subscribed.")


@route("POST", r"/api/auth/subscriberAuthorize", auth=True)
def subscriber_authorize(h):
    m = find(D["media"], "id", (h.body.get("media_uuid") or "").replace("m-", "", 1))
    if expired(h.user) or not m or not entitled(m.get("packages")):
        not_subscribed()
    return {"status": True, "message": "Authorised."}


def profile_form(b):
    if not (b.get("name") or "").strip() or not find(D["oms_configuration"]["content_ratings"], "code", b.get("content_rating")):
        err(422, "VALIDATION", "Profile", "Enter a name and choose a content rating.")
    return {"name": b["name"].strip(), "content_rating": b["content_rating"],
            "parental_lock": bool(b.get("parental_lock")), "is_kids": bool(b.get("is_kids"))}


@route("POST", r"/api/v8/auth/account/profiles", auth=True)
def profile_create(h):
    h.user["profiles"].append(dict(profile_form(h.body), id=nid(), icon=None, default=False))
    return {"status": True, "message": "Profile created."}


@route("PUT", r"/api/v8/auth/account/profiles/(\d+)", auth=True)
def profile_update(h, pid):
    need(find(h.user["profiles"], "id", pid), "Profile").update(profile_form(h.body))
    return {"status": True, "message": "Profile updated."}


@route("GET", r"/api/v8/auth/account/messages", auth=True)
def messages(h):
    return [{"id": m["id"], "tag": m.get("tag"), "data": {"title": m["title"], "message": m["message"]},
             "created_at": iso(now() - timedelta(minutes=m["minutes_ago"])),
             "read_at": iso(now() - timedelta(minutes=m["minutes_ago"] - 1)) if m.get("read") else None}
            for m in page(h.user["messages"], h.q)]


@route("GET", r"/api/v8/auth/account/([^/]+)/devices")
def devices(h, username):
    return active(need(user_by(username), "Account"))


@route("GET", r"/api/v8/auth/account/([^/]+)/devices/(\d+)/logout")
def device_logout(h, username, did):
    u = need(user_by(username), "Account")
    dev = need(find(u["devices"], "id", did), "Device")
    dev["is_active"] = False  # its session stays; its next token refresh counts it against the limit again
    return {"status": True, "message": "Device logged out.", "max_active_devices": u["max_devices"], "devices": active(u)}


@route("POST", r"/api/v8/auth/account/logout", auth=True)
def logout(h):
    s = S["tokens"].pop(h.token)
    dev = find(h.user["devices"], "uuid", s["uuid"])
    if dev and not any(x["uuid"] == s["uuid"] and x["username"] == s["username"] for x in S["tokens"].values()):
        dev["is_active"] = False
    return {"status": True, "message": "Logged out."}


@route("POST", r"/api/v8/vouchers-redeem", auth=True)
def voucher_redeem(h):
    v = use_voucher(h.body.get("voucher_code"), h.user)
    return {"from": v["name"], "message": v["message"]}


@route("GET", r"/api/v7/auth/signin-qrcode")
def signin_qrcode(h):
    return Raw(code_image("signin:%s:%s" % (h.headers.get("X-SyveRia-Id"), h.q.get("time"))), "image/png")


@route("GET", r"/api/v7/auth/account/qrcode", auth=True)
def account_qrcode(h):
    return Raw(code_image("account:%s:%s" % (h.user["username"], h.q.get("time"))), "image/png")


# ---------- OMS: channels, guide, menus ----------
@route("GET", r"/api/v8/categories", auth=True)
def categories(h):
    return [dict(c, parent_id=c.get("parent_id"), is_visible=True,
                 media={"media_url": img(h, "category", c["id"]), "thumb_url": img(h, "category", c["id"])})
            for c in page(sorted(D["categories"], key=lambda c: c.get("sort_order", 0)), h.q)]


@route("GET", r"/api/v8/channels", auth=True)
def channels(h):
    items, cat, t = D["channels"], h.q.get("category_id") or h.q.get("category-id"), term(h.q)
    items = [c for c in items if (not cat or int(cat) in c["categories"]) and (not t or t in c["channel_name"].lower())]
    return [chan(h, c) for c in page(sorted(items, key=lambda c: c["channel_number"]), h.q)]


@route("GET", r"/api/v8/channel-guide/mini", auth=True)
def guide_mini(h):
    start, end = now(), now() + timedelta(hours=int(h.q.get("hours") or 4))
    ids = [h.q["channel_id"]] if h.q.get("channel_id") else [c["id"] for c in D["channels"]]
    return [p for i in ids for p in programs(i, start, end)]


@route("GET", r"/api/v8/channel/([^/]+)/programme-guide", auth=True)
def programme_guide(h, cid):
    need(find(D["channels"], "id", cid), "Channel")
    day = clock(hour=0)
    return [{"title": title, "programs": programs(cid, day + timedelta(days=n), day + timedelta(days=n + 1))}
            for n, title in ((-1, "Yesterday"), (0, "Today"), (1, "Tomorrow"))]


@route("GET", r"/api/v8/channel/([^/]+)/playback", auth=True)
def playback(h, cid):
    c = need(find(D["channels"], "id", cid), "Channel")
    live = next(iter(programs(cid, now(), now())), None)
    body = {"data": dict(chan(h, c), currentProgram=live), "title": None, "message": None, "error_code": None, "drm_token": None}
    if expired(h.user):
        body.update(title="Subscription expired", message="Your subscription ended on %s." % subscription(h.user)[1].date(),
                    error_code=D["error_codes"]["SUBSCRIPTION_EXPIRED"])
    elif not body["data"]["subscribed"]:
        body.update(title="Not subscribed", message="Add %s to watch this channel." % pkg(c["package"])["name"],
                    error_code=D["error_codes"]["NOT_SUBSCRIBED"])
    return body


@route("GET", r"/api/v8/menu-contents", auth=True)
def menu_contents(h):
    return [dict(m, icon=img(h, "menu", m["id"])) for m in sorted(D["menu_contents"], key=lambda m: m.get("priority", 0))]


@route("GET", r"/api/v8/cas/app-store", auth=True)
def app_store(h):
    items = [a for a in D["apps"] if not h.q.get("category") or a["category"] == h.q["category"]]
    return [app_json(h, a) for a in page(items, h.q)]


@route("GET", r"/api/v8/cas/app-store/(\d+)", auth=True)
def app_store_detail(h, aid):
    return app_json(h, need(find(D["apps"], "id", aid), "App"))


def app_json(h, a):
    meta = {k: a.get(k) for k in ("version", "version_code", "description", "category")}
    return dict(id=a["id"], name=a["name"], icon=img(h, "app", a["id"]), updated_at=iso(now() - timedelta(days=a.get("days_ago", 0))),
                meta=dict(meta, file_size="%d B" % len(apk(a["package"])), android_app_link=a["package"],
                          app_download_url=h.base + "downloads/%s.apk" % a["package"]))


@route("POST", r"/api/v8/version/check-update")
def check_update(h):
    if int(h.q.get("app_version_code") or 0) < int(D["app_update"]["version_code"]):
        raise ApiError(426, update_body(h))
    return {"status": True, "message": "The app is up to date."}


@route("POST", r"/api/v8/logs/upload", auth=True)
def logs_upload(h):
    if b'name="file"' not in h.raw:
        err(422, "VALIDATION", "Upload", "No file was sent.")
    return {"status": True, "message": "Log uploaded."}


@route("GET", r"/api/v8/feedbacks", auth=True)
def feedbacks(h):
    return D["feedback_types"]


@route("POST", r"/api/v8/feedbacks", auth=True)
def feedback_submit(h):
    names = {f["value"]: f["name"] for f in D["feedback_types"]}
    chosen = [v.strip() for v in (h.body.get("feedbacks") or "").split(",") if v.strip()]
    if not chosen or any(v not in names for v in chosen):
        err(422, "VALIDATION", "Feedback", "Choose at least one problem from the list.")
    about = ""
    if h.body.get("feedback_type") == "channel":
        about = " on " + need(find(D["channels"], "id", h.body.get("channel_id")), "Channel")["channel_name"]
    return {"status": True, "message": "Thank you. Reported%s: %s." % (about, ", ".join(names[v] for v in chosen))}


# ---------- OMS: payments (never completed here) ----------
@route("GET", r"/api/v5/payment-partners", auth=True)
def payment_partners(h):
    return [dict(p, provider_logo=img(h, "partner", p["id"])) for p in D["payment_partners"]]


@route("POST", r"/api/v5/account/wallet/create", auth=True)
def wallet_create(h):
    b, extra = h.body, h.body.get("extra") or {}
    try:
        amount = int(float(b.get("amount")))
    except (TypeError, ValueError):
        err(422, "VALIDATION", "Payment", "The amount is not valid.")
    p = pkg(extra.get("videoPackageCode"))
    m = find(D["media"], "id", (extra.get("movieId") or "").replace("m-", "", 1))
    product = p["product_code"] if p else m["id"] if m else err(422, "VALIDATION", "Payment", "Nothing to pay for.")
    trace = nid()
    S["traces"][str(trace)] = {"username": h.user["username"], "amount": amount, "product_code": product, "type": b.get("type")}
    return {"trace_number": trace, "product_code": product, "amount": amount, "grand_total": amount, "platform_fees": 0, "vat_fees": 0}


@route("POST", r"/api/v5/account/wallet/gpay/create-barcode/([^/]*)", auth=True)
def gpay_barcode(h, trace):
    t = S["traces"].get(trace)
    if not t:
        return {"resp_code": {"rc": "0404", "msg": "Unknown trace number."}, "private_data": None}
    return {"resp_code": {"rc": "0000", "msg": "Success"},
            "private_data": {"qrdata": "STANDIN|%s|%s|%s" % (trace, t["product_code"], t["amount"])}}


def cart_json(token):
    codes = S["carts"][token]["codes"]
    total = float(sum(float(pkg(c)["cost"]) for c in codes))
    return {"cart_token": token, "summary": {"sub_total": total, "discount": 0.0, "tax": 0.0, "total": total},
            "payments": D["oms_configuration"].get("payments", []),
            "products": [dict({k: p[k] for k in ("product_code", "id", "name", "description", "code", "cost")},
                              isSelected=p["code"] in codes, isSubscribed=p["code"] in S["paid"]) for p in D["packages"]]}


def cart(h):
    token = h.body.get("cart_token")
    if S["carts"].get(token, {}).get("username") != h.user["username"]:
        err(404, "NOT_FOUND", "Cart", "Cart not found.")
    return token


@route("POST", r"/api/v7/cart/create", auth=True)
def cart_create(h):
    token = secrets.token_hex(12)
    S["carts"][token] = {"username": h.user["username"], "codes": []}
    return cart_json(token)


@route("POST", r"/api/v7/cart/products", auth=True)
def cart_products(h):
    token = cart(h)
    S["carts"][token]["codes"] = [p["code"] for p in h.body.get("products") or [] if pkg(p.get("code"))]
    return cart_json(token)


@route("POST", r"/api/v7/cart/checkout", auth=True)
def cart_checkout(h):
    token = cart(h)
    if not S["carts"][token]["codes"]:
        err(422, "VALIDATION", "Cart", "The cart is empty.")
    if not find(D["oms_configuration"].get("payments", []), "code", h.body.get("payment_driver")):
        err(422, "VALIDATION", "Cart", "Unknown payment method.")
    return {"message": "Continue to payment.", "payment_url": h.base + "pay/" + token}


@route("GET", r"/pay/([0-9a-f]+)")
def pay_page(h, token):
    need(S["carts"].get(token), "Cart")
    return Raw(b"<html><body><p>Payments are not taken here; nothing was charged or activated.</p></body></html>", "text/html")


# ---------- VOD (vod_oms.api_url) ----------
@route("GET", r"/api/hello")
def hello(h):
    return {"status": True, "message": "hello"}


@route("GET", r"/api/v8/genres")
def genres_v8(h):
    return [g for g in D["genres"] if h.q.get("tags", "") in (g.get("tags") or "")]


@route("GET", r"/api/v7/genres")
def genres_v7(h):
    items = media_filter({"tags": h.q.get("tags")})
    return {"genres": D["genres"], "collection": collections(h, items), "data": []}


@route("GET", r"/api/v[78]/filters")
def filters(h):
    langs = {m.get("language") for m in D["media"]}
    names = {l["value"]: l["name"] for l in D["oms_configuration"]["locale"]["languages"]}
    return {"languages": [{"code": c, "name": names.get(c, c), "english_name": names.get(c, c)} for c in sorted(langs)],
            "ratings": [{"name": r["name"], "value": str(r["restrict"])} for r in D["oms_configuration"]["content_ratings"]],
            "countries": [country(c) for c in sorted({m.get("country") for m in D["media"]})],
            "years": sorted({m.get("year") for m in D["media"]}, reverse=True)}


@route("GET", r"/api/v[78]/media/dashboard")
def dashboard(h):
    items = [m for m in D["media"] if str(m["type"]) == h.q.get("type")] or D["media"]
    return {"recommendations": [media_json(h, m) for m in items], "collection": collections(h, items),
            "media_header": media_json(h, items[0], True)}


@route("GET", r"/api/v7/media/list")
def media_list(h):
    items = media_filter(h.q)
    return {"data": [media_json(h, m) for m in page(items, h.q)],
            "media_header": media_json(h, items[0], True) if items and h.q.get("header") == "true" else None}


@route("GET", r"/api/v7/media/search")
def media_search(h):
    t = term(h.q)
    hits = [m for m in D["media"] if t and t in m["title"].lower()]
    casts = [c for c in D["casts"] if t and t in c["name"].lower()]
    return {"movies": [media_json(h, m) for m in hits if m["type"] == 1], "series": [media_json(h, m) for m in hits if m["type"] == 2],
            "casts": [cast_json(h, c) for c in casts],
            "streams": [stream_json(h, c) for c in D["casts"] if c.get("stream") and t and (t in c["stream"]["title"].lower() or c in casts)]}


@route("GET", r"/api/v7/media/collections")
def media_collections(h):
    return collections(h, media_filter(h.q))


@route("GET", r"/api/v7/media/recommendation")
def recommendation(h):
    """Top ten by rating, and one row (collection) per genre; no flat data list."""
    items = media_filter(h.q)
    top = sorted(items, key=lambda m: m.get("vote_average") or 0, reverse=True)[:10]
    return {"recommendations": [media_json(h, m) for m in top], "collection": collections(h, items)}


@route("GET", r"/api/v7/media/([^/]+)/detail")
def media_detail(h, mid):
    m = need(find(D["media"], "id", mid.replace("m-", "", 1)), "Media")
    related = [x for x in D["media"] if x is not m and set(x.get("genres", [])) & set(m.get("genres", []))]
    return {"message": None, "data": media_json(h, m, True), "more": collections(h, related) if h.q.get("recommendation") == "true" else None}


@route("GET", r"/api/v7/cast/(\d+)")
def cast_detail(h, cid):
    return cast_json(h, need(find(D["casts"], "id", cid), "Cast"), h.q.get("stream") == "true")


@route("GET", r"/api/v7/casts")
def casts(h):
    states = sorted({c.get("state") for c in D["casts"]})
    return [{"name": s, "data": [cast_json(h, c) for c in D["casts"] if c.get("state") == s]} for s in states]


def playlist(h, m, video_id=None):
    vids = videos(m)
    v, ep, season = next((x for x in vids if video_id is None or str(x[0]["id"]) == str(video_id)), (None, None, None))
    need(v, "Video")
    return {"video": video_json(h, v, m, ep), "data": [media_json(h, m)],
            "episodes": [video_json(h, x, m, x.get("episode")) for x in season["videos"]] if season else None,
            "collection": collections(h, [x for x in D["media"] if x is not m])}


@route("GET", r"/api/v8/media/([^/]+)/playlist")
def media_playlist(h, mid):
    return playlist(h, need(find(D["media"], "id", mid.replace("m-", "", 1)), "Media"))


@route("GET", r"/api/v8/video/([^/]+)/playlist")
def video_playlist(h, vid):
    vid = vid.replace("v-", "", 1)
    m = need(next((m for m in D["media"] for v, _, _ in videos(m) if str(v["id"]) == vid), None), "Video")
    return playlist(h, m, vid)


@route("POST", r"/api/v7/media/([^/]+)/toggle-favorite/([^/]+)")
def toggle_favorite(h, dev, mid):
    need(find(D["media"], "id", mid.replace("m-", "", 1)), "Media")
    favs = S["favorites"].setdefault(dev, set())
    (favs.discard if mid in favs else favs.add)(mid)
    return {"status": True, "message": "Added to favourites." if mid in favs else "Removed from favourites."}


@route("POST", r"/api/v7/video/([^/]+)/progress-update")
def progress_update(h, vid):
    S["progress"][(h.q.get("device-id") or h.headers.get("X-SyveRia-Id") or "", vid)] = int(h.q.get("position") or 0)
    return {"status": True, "message": "Progress saved."}


# ---------- catch-up (catchup_oms.api_url) ----------
@route("GET", r"/api/v[12]/channels")
def catchup_channels(h):
    ids = sorted({r["channel_id"] for r in D["recordings"]})
    out = [chan(h, find(D["channels"], "id", i)) for i in ids]
    if h.q.get("recordings") == "true":
        for c in out:
            c["recordings"] = [recording_json(h, r) for r in D["recordings"] if r["channel_id"] == c["id"]]
    return page(out, h.q)


def recordings_of(h, cid=None):
    t = term(h.q)
    return [recording_json(h, r) for r in D["recordings"]
            if (not cid or str(r["channel_id"]) == str(cid)) and (not t or t in r["title"].lower())]


@route("GET", r"/api/v[12]/recordings")
def catchup_recordings(h):
    return page(recordings_of(h, h.q.get("channelId") or h.q.get("channel_id")), h.q)


@route("GET", r"/api/v1/channel/([^/]+)/recordings")
def channel_recordings(h, cid):
    return recordings_of(h, cid)


@route("GET", r"/api/v2/recordings/([^/]+)/playlist")
def recording_playlist(h, rid):
    r = need(find(D["recordings"], "id", rid), "Recording")
    same = [x for x in D["recordings"] if x["channel_id"] == r["channel_id"]]
    i = same.index(r)
    return {"recording": recording_json(h, r), "previous_recording": recording_json(h, same[i - 1]) if i else None,
            "next_recording": recording_json(h, same[i + 1]) if i + 1 < len(same) else None}


# ---------- ads (ads_oms.api_url) ----------
def ad_json(h, a):
    image = img(h, "ad", a["uuid"])
    event = h.base + "api/v4/ads/%s/%%s" % a["uuid"]
    return dict(uuid=a["uuid"], headline=a.get("headline"), primary_text=a.get("primary_text"), ad_overlay=False,
                media=dict(media_url=image, thumb_url=image, mime_type="image/png"), provider={"company_name": a.get("company", "")},
                callback=dict(ad_impression=event % "impression", ad_completed=event % "completed"),
                placements=a["placements"], placement_code=a["placements"][0], display_time=a.get("display_time"))


@route("GET", r"/api/v4/preload-ads")
def ads_preload(h):
    return [ad_json(h, a) for a in D["ads"]]


@route("GET", r"/api/v4/ads-schedules")
def ads_schedules(h):
    wanted = {int(p) for p in (h.q.get("placements") or "").split(",") if p.strip().isdigit()}
    items = [ad_json(h, a) for a in D["ads"] if not wanted or wanted & set(a["placements"])]
    if h.q.get("order-by") == "random":
        random.shuffle(items)
    return items


@route("GET", r"/api/v4/ads/([^/]+)/(impression|completed)")
def ad_event(h, uuid, kind):
    need(find(D["ads"], "uuid", uuid), "Ad")
    return {"status": True, "message": "Recorded."}


# ---------- football API (local property soccer/sports base URL) ----------
def football(h):
    key = D["football"].get("api_key")
    if key and h.headers.get("apikey") != key:
        err(401, "UNAUTHENTICATED", "Unauthorised", "Invalid API key.")
    return [event_json(h, e) for e in D["football"]["events"]]


@route("GET", r"/sports/fixture/banners")
def sports_banners(h):
    out = []
    for e, src in zip(football(h), D["football"]["events"]):
        if src.get("banner"):
            days = (e["start"].date() - now().date()).days
            out.append({k: e[k] for k in ("gameid", "game", "datestart", "leaguename", "channelid", "eventshortdesc", "eventlongdesc")} |
                       {"eventday": {0: "Today", 1: "Tomorrow", -1: "Yesterday"}.get(days, e["start"].strftime("%A")),
                        "eventtime": e["start"].strftime("%H:%M"), "channelurl": e["playbackurl"],
                        "bannerurl": img(h, "banner", e["gameid"])})
    return {"status": "success", "banners": out}


@route("GET", r"/sports/fixture/leagues")
def sports_leagues(h):
    football(h)
    return {"status": "success", "leagues": [dict(l, icon=img(h, "league", l["leagueid"])) for l in D["football"]["leagues"]]}


@route("GET", r"/sports/fixture/events")
def sports_events(h):
    lo, hi = int(h.q.get("datestart") or 0), int(h.q.get("dateend") or 2 ** 40)
    games = [e for e in football(h) if lo <= e["start"].timestamp() <= hi and h.q.get("leagueid", e["leagueid"]) == e["leagueid"]]
    return {"status": "success", "games": [{k: v for k, v in e.items() if k not in ("start", "leagueid")} for e in games]}


# ---------- generated media ----------
@route("GET", r"/streams/([\w-]+)\.m3u8")
def stream_playlist(h, name):
    if not entitled(stream_codes(name)):
        not_subscribed()
    total = vod_frames(name)
    if total:  # a title or recording plays for its whole duration, in fragmented-MP4 segments
        return Raw(("#EXTM3U\n#EXT-X-VERSION:7\n#EXT-X-TARGETDURATION:11\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n"
                    "#EXT-X-MAP:URI=\"%s/init.mp4\"\n" % name + "".join("#EXTINF:%.3f,\n%s/%d.m4s\n" % (c * AAC_FRAME / AAC_RATE, name, n)
                                                                 for n, c in enumerate(segment_frames(total))) + "#EXT-X-ENDLIST\n").encode(),
                   "application/vnd.apple.mpegurl")
    return Raw(("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n"
                "#EXTINF:2.0,\n%s/0.ts\n#EXT-X-ENDLIST\n" % name).encode(), "application/vnd.apple.mpegurl")


@route("GET", r"/streams/([\w-]+)/\d+\.ts")
def stream_segment(h, name):
    if not entitled(stream_codes(name)):
        not_subscribed()
    return Raw(ts_segment(), "video/mp2t")


@route("GET", r"/streams/((?:vod|rec)-\w+)/(init|\d+)\.m\w+")
def vod_segment(h, name, part):
    if not entitled(stream_codes(name)):
        not_subscribed()
    total = need(vod_frames(name) or None, "Stream")
    if part == "init":
        return Raw(mp4_init(total), "video/mp4")
    counts = segment_frames(total)
    n = int(part)
    need(counts[n] if n < len(counts) else None, "Segment")
    return Raw(mp4_fragment(n, counts[n]), "video/iso.segment")


@route("GET", r"/media/([^/]+)\.png")
def media_png(h, name):
    return Raw(picture(name), "image/png")


@route("GET", r"/downloads/([\w.-]+)\.apk")
def download_apk(h, name):
    return Raw(apk(name), "application/vnd.android.package-archive")


# ---------- HTTP plumbing ----------
class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def do_GET(self): self.dispatch("GET")
    def do_POST(self): self.dispatch("POST")
    def do_PUT(self): self.dispatch("PUT")

    def dispatch(self, method):
        url = urlsplit(self.path)
        path = re.sub(r"/{2,}", "/", url.path)
        self.q = dict(parse_qsl(url.query, keep_blank_values=True))
        self.raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        self.base = "http://%s/" % (self.headers.get("Host") or "%s:%d" % self.server.server_address[:2])
        try:
            self.body = json.loads(self.raw) if self.raw[:1] in (b"{", b"[") else {}
        except ValueError:
            self.body = {}
        try:
            with LOCK:
                for m, rx, auth, fn in ROUTES:
                    match = rx.fullmatch(path)
                    if m == method and match:
                        self.authorise(auth)
                        result = fn(self, *match.groups())
                        break
                else:
                    err(404, "NOT_FOUND", "Not found", "No such endpoint: %s %s" % (method, path))
        except ApiError as e:
            result = (e.status, e.body)
        except (ValueError, TypeError, KeyError, AttributeError) as e:  # malformed request: answer, don't drop it
            traceback.print_exc()
            result = (400, {"error_code": 400, "title": "Bad request", "message": repr(e), "data": None})
        else:
            result = (200, result)
        data = result[1] if isinstance(result[1], Raw) else Raw(json.dumps(result[1]).encode(), "application/json")
        self.send_response(result[0])
        self.send_header("Content-Type", data.ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def authorise(self, required):
        """Required routes need a bearer token that this server issued; public ones (configuration,
        sign-in) ignore one it no longer knows, as the app still sends it after a 401."""
        header = self.headers.get("Authorization") or ""
        self.token = header[7:].strip() if header.lower().startswith("bearer ") else ""
        s = S["tokens"].get(self.token) if self.token else None
        self.user = user_by(s["username"]) if s else None
        if required and not s:
            err(401, "UNAUTHENTICATED", "Unauthorised", "Unauthenticated.")

    def log_message(self, fmt, *args):
        sys.stderr.write("stand-in: %s\n" % (fmt % args))


def main():
    ap = argparse.ArgumentParser(description="Local stand-in for the operator's back end (not the real service).")
    ap.add_argument("--data", required=True, help="JSON data file, e.g. stubs/backend/sample.json")
    ap.add_argument("--port", type=int, default=8088, help="0 picks a free port")
    ap.add_argument("--mqtt-port", type=int, default=8883, help="port of the local MQTT broker (TLS) it names")
    args = ap.parse_args()
    S["mqtt_port"] = args.mqtt_port
    with open(args.data, encoding="utf-8") as f:
        D.update(json.load(f))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    print("LISTENING %d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
