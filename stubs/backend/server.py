# Stand-in for the app's backend server (not part of this repository's product): serves the backgrounds,
# stickers and ready-made designs in data/*.json and the placeholder PNGs in images/.
# Usage: python3 server.py [port]   (port 0 = any free port; prints "PORT <n>" once listening on 127.0.0.1)
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = {'/backgrounds': 'backgrounds.json', '/stickers': 'stickers.json', '/readymade': 'readymade.json'}


def absolute(value, base):
    # Image addresses are stored relative ("images/x.png"); make them point back at this server.
    if isinstance(value, dict):
        return {k: absolute(v, base) for k, v in value.items()}
    if isinstance(value, list):
        return [absolute(v, base) for v in value]
    if isinstance(value, str) and value.startswith('images/'):
        return base + value
    return value


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        path = self.path.split('?')[0]
        if path in DATA:
            with open(os.path.join(HERE, 'data', DATA[path])) as f:
                host = self.headers.get('Host') or '127.0.0.1:%d' % self.server.server_port
                body = json.dumps(absolute(json.load(f), 'http://%s/' % host)).encode()
            return self.reply(200, 'application/json', body)
        name = path[len('/images/'):]
        file = os.path.join(HERE, 'images', name)
        if path.startswith('/images/') and '/' not in name and os.path.isfile(file):
            with open(file, 'rb') as f:
                return self.reply(200, 'image/png', f.read())
        self.reply(404, 'text/plain', b'not found\n')

    def reply(self, code, kind, body):
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print('PORT %d' % server.server_port, flush=True)
    server.serve_forever()
