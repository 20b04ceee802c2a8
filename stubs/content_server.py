# Stand-in for the app's content server (api.php), which can't be had.
# Serves the app's content from stubs/content.json (menus, dashboard, entities, galleries, form
# fields, about/disclaimer, article fields, settings, messages), placeholder PNGs under /images/,
# uploaded message pictures under /uploads/, and /admin/touch and /admin/garbage for tests.
# Start: python3 stubs/content_server.py PORT [DATA_FILE]   (listens on 127.0.0.1 only)
import base64
import json
import os
import struct
import sys
import threading
import time
import urllib.parse
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

GARBAGE = "<html>Service unavailable</html>"
lock = threading.Lock()
state = {"garbage": False}
uploads = {}


def png(name, size=64):
    colour = zlib.crc32(name.encode()).to_bytes(4, "big")[:3]
    if name.startswith("background"):  # light, so the screens' dark text stays readable on it
        colour = bytes(200 + c % 56 for c in colour)
    rows = b"".join(b"\x00" + colour * size for _ in range(size))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def number(text):
    try:
        return float(text)
    except (TypeError, ValueError):
        return 0.0


def api(p):
    name = p.get("api", "")
    if p.get("appid") != data["appid"]:
        return {"status": "error", "remark": "Unknown application"}
    if name == "update":
        update = number(p.get("time")) < data["last_update"]
        return {"status": "ok", "result": {"update": "true" if update else "false",
                                           "last_update": str(data["last_update"])}}
    if name == "get_settings_2":
        return {"status": "ok", "result": [{"id": str(i + 1), "property": k, "value": v}
                                           for i, (k, v) in enumerate(data["settings"].items())]}
    if name == "get_updates_2":
        keys = ["menu", "dashboard", "galleries", "entities", "formfields", "about_disclaimer"]
        return {"status": "ok", "result": {k: data[k] for k in keys}}
    if name == "fetch_article":
        return {"status": "ok", "result": {"articlefields": data["articlefields"]}}
    if name == "get_messages":
        return {"status": "ok", "result": data["messages"]}
    if name == "send_message":
        heading, description = p.get("heading", "").strip(), p.get("description", "").strip()
        if not heading or not description:
            return {"status": "error", "remark": "Heading and description are required"}
        new_id = max([int(m["id"]) for m in data["messages"]] + [0]) + 1
        image = ""
        if p.get("image"):
            text = "".join(p["image"].replace(" ", "+").split()).replace("-", "+").replace("_", "/")
            try:
                uploads[str(new_id)] = base64.b64decode(text + "=" * (-len(text) % 4))
            except ValueError:
                return {"status": "error", "remark": "Image is not Base64"}
            image = "{server}/uploads/%d.jpg" % new_id
        data["messages"].append({"id": str(new_id), "heading": heading, "description": description,
                                 "date": time.strftime("%Y-%m-%d %H:%M"), "image": image})
        return {"status": "ok"}
    return {"status": "error", "remark": "Unknown api: " + name}


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def send(self, body, kind="application/json; charset=utf-8", code=200):
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def answer(self, form=""):
        url = urllib.parse.urlsplit(self.path)
        p = dict(urllib.parse.parse_qsl(url.query, keep_blank_values=True))
        p.update(urllib.parse.parse_qsl(form, keep_blank_values=True))
        server = "http://127.0.0.1:%d" % self.server.server_port
        path = url.path
        with lock:
            if path == "/api.php":
                if state["garbage"]:
                    return self.send(GARBAGE, "text/html")
                return self.send(json.dumps(api(p)).replace("{server}", server))
            if path == "/admin/touch":
                data["last_update"] = max(int(time.time()), data["last_update"] + 1)
                return self.send(json.dumps({"status": "ok", "last_update": data["last_update"]}))
            if path == "/admin/garbage":
                state["garbage"] = p.get("on") == "1"
                return self.send(json.dumps({"status": "ok", "garbage": state["garbage"]}))
            if path.startswith("/images/") and path.endswith(".png"):
                return self.send(png(path[len("/images/"):-4]), "image/png")
            if path.startswith("/uploads/") and path.endswith(".jpg") and path[9:-4] in uploads:
                return self.send(uploads[path[9:-4]], "image/jpeg")
        self.send("not found", "text/plain", 404)

    def do_GET(self):
        self.answer()

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        self.answer(self.rfile.read(length).decode("utf-8", "replace"))


if __name__ == "__main__":
    port = int(sys.argv[1])
    here = os.path.dirname(os.path.abspath(__file__))
    with open(sys.argv[2] if len(sys.argv) > 2 else os.path.join(here, "content.json")) as f:
        data = json.load(f)
    httpd = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("ready %d" % port, flush=True)
    httpd.serve_forever()
