#!/usr/bin/env python3
"""Stand-in for the market's servers (market list, password list, forbidden-area list, APKs) and
for the city lookup that AreaRestrict calls: serves the files of stubs/market by path, whatever
the host, so that a request sent through it as a proxy is answered too.
Usage: market_server.py [PORT] (8787, the port the app's settings name)."""
import functools, http.server, os, sys, urllib.parse


class Handler(http.server.SimpleHTTPRequestHandler):
    def translate_path(self, path):
        return super().translate_path(urllib.parse.urlsplit(path).path)


root = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'market')
port = int(sys.argv[1]) if len(sys.argv) > 1 else 8787
http.server.ThreadingHTTPServer(('127.0.0.1', port), functools.partial(Handler, directory=root)).serve_forever()
