#!/usr/bin/env python3
"""Local stand-in for the two remote services the app talks to.

* the OpenWeatherMap-style weather service (API 2.5) reached at
  Constants.WEATHER_END_POINT  (paths .../weather, .../forecast, .../forecast/daily)
* the Google-style time-zone service reached at
  Constants.GOOGLE_TIME_ZONE_END_POINT  (path .../timezone/json)

Nothing is canned: every value is computed from the request (city, units, ...)
and the current time, using the app's own city list (src/main/assets/city_list.json).

Start:  python3 stubs/weather_server.py PORT     (PORT 0 = pick a free port)
It prints one line "listening on PORT" (the bound port) and serves on 127.0.0.1.
Standard library only.
"""
import json
import math
import os
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

CITY_FILE = os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'assets', 'city_list.json')
with open(CITY_FILE, encoding='utf-8') as f:
    CITIES = json.load(f)


class ApiError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status, self.message = status, message


# ---------------------------------------------------------------- city lookup
def distance_km(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    dp, dl = p2 - p1, math.radians(lon2 - lon1)
    a = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 6371.0 * 2 * math.asin(min(1.0, math.sqrt(a)))


def find_city(params):
    if 'id' in params:
        try:
            cid = int(params['id'])
        except ValueError:
            raise ApiError(400, 'invalid id')
        for c in CITIES:
            if c['id'] == cid:
                return c
        raise ApiError(404, 'city not found')
    if 'q' in params:
        name, _, country = params['q'].partition(',')
        name, country = name.strip().lower(), country.strip().upper()
        hits = [c for c in CITIES if c['name'].lower() == name]
        if not hits:
            raise ApiError(404, 'city not found')
        return next((c for c in hits if c['country'] == country), hits[0])
    if 'lat' in params and 'lon' in params:
        try:
            lat, lon = float(params['lat']), float(params['lon'])
        except ValueError:
            raise ApiError(400, 'invalid lat/lon')
        if not (-90 <= lat <= 90 and -180 <= lon <= 180):
            raise ApiError(400, 'invalid lat/lon')
        return min(CITIES, key=lambda c: distance_km(lat, lon, c['coord']['lat'], c['coord']['lon']))
    raise ApiError(400, 'Nothing to geocode: give id, q or lat and lon')


# ---------------------------------------------------------------- astronomy
def utc_offset(lon):
    return round(lon / 15) * 3600


def day_of_year(t):
    return time.gmtime(t).tm_yday


def sun_times(lat, lon, t):
    """Sunrise and sunset (unix UTC) of the local solar day containing t."""
    day = math.floor((t + lon / 15 * 3600) / 86400)          # local solar day number
    n = time.gmtime(day * 86400).tm_yday
    decl = math.radians(23.44) * math.sin(2 * math.pi * (284 + n) / 365)
    b = 2 * math.pi * (n - 81) / 364
    eot_min = 9.87 * math.sin(2 * b) - 7.53 * math.cos(b) - 1.5 * math.sin(b)
    noon = day * 86400 + 43200 - lon / 15 * 3600 - eot_min * 60
    phi = math.radians(lat)
    cos_w = (math.sin(math.radians(-0.833)) - math.sin(phi) * math.sin(decl)) / (math.cos(phi) * math.cos(decl))
    w = math.degrees(math.acos(max(-1.0, min(1.0, cos_w))))  # 0 = polar night, 180 = polar day
    half = w / 15 * 3600
    return int(noon - half), int(noon + half)


# ---------------------------------------------------------------- weather model
CONDITIONS = {
    800: ('Clear', 'clear sky', '01'), 801: ('Clouds', 'few clouds', '02'),
    802: ('Clouds', 'scattered clouds', '03'), 803: ('Clouds', 'broken clouds', '04'),
    804: ('Clouds', 'overcast clouds', '04'), 521: ('Rain', 'shower rain', '09'),
    500: ('Rain', 'light rain', '10'), 211: ('Thunderstorm', 'thunderstorm', '11'),
    600: ('Snow', 'light snow', '13'), 701: ('Mist', 'mist', '50'),
}


def temperature_c(city, t):
    lat, lon = city['coord']['lat'], city['coord']['lon']
    doy = day_of_year(t)
    days = t / 86400
    base = 29 - 0.35 * abs(lat)
    season = -0.18 * abs(lat) * math.cos(2 * math.pi * (doy - 20) / 365) * (1 if lat >= 0 else -1)
    hour = (t / 3600 + lon / 15) % 24                         # local solar hour
    daily = 4 * math.cos(2 * math.pi * (hour - 15) / 24)      # peak at 15:00
    drift = 2 * math.sin(days * 0.7 + lon) + ((city['id'] % 7) - 3) * 0.4
    return base + season + daily + drift


def pick_condition(clouds, humidity, temp, wind):
    if clouds >= 70 and humidity >= 80:
        if temp <= 1:
            return 600
        if temp >= 22 and humidity >= 90:
            return 211
        return 521 if humidity >= 88 else 500
    if humidity >= 80 and wind < 3:
        return 701
    if clouds < 10:
        return 800
    if clouds < 25:
        return 801
    if clouds < 50:
        return 802
    return 803 if clouds < 85 else 804


def conditions(city, t, force_day=False):
    """Everything about the weather in city at unix time t (Celsius, m/s)."""
    lat, lon = city['coord']['lat'], city['coord']['lon']
    days = t / 86400
    hour_angle = 2 * math.pi * ((t / 3600 + lon / 15) % 24) / 24
    temp = temperature_c(city, t)
    spread = 1 + abs(math.sin(days + lat)) * 2
    clouds = int(max(0, min(100, 50 + 60 * math.sin(days * 1.3 + lat * 0.2) * math.cos(days * 0.37 + lon * 0.1))))
    humidity = int(max(20, min(100, 35 + 0.45 * clouds + 12 * math.cos(hour_angle) + 8 * math.sin(days * 0.5 + lon))))
    pressure = 1015 + 10 * math.sin(days / 5 + lon / 30) + 3 * math.cos(hour_angle * 2) - clouds * 0.05
    wind = max(0.0, min(15.0, 5 + 3 * math.sin(days * 0.9 + lat) + 2 * math.cos(hour_angle + lon)))
    deg = int((180 + 179 * math.sin(days * 0.45 + lon * 0.3)) % 360)
    cid = pick_condition(clouds, humidity, temp, wind)
    visibility = 1000 if cid == 701 else int(10000 - max(0, humidity - 70) * 150)
    sunrise, sunset = sun_times(lat, lon, t)
    is_day = force_day or sunrise <= t < sunset
    main, desc, icon = CONDITIONS[cid]
    rain = None
    if main in ('Rain', 'Thunderstorm'):
        rain = round(0.2 + (humidity - 75) * 0.08 + clouds / 100 + (2 if cid != 500 else 0), 2)
    return {
        'temp': temp, 'temp_min': temp - spread, 'temp_max': temp + spread,
        'pressure': pressure, 'humidity': humidity, 'speed': wind, 'deg': deg,
        'clouds': clouds, 'visibility': visibility, 'rain': rain,
        'sunrise': sunrise, 'sunset': sunset,
        'weather': {'id': cid, 'main': main, 'description': desc, 'icon': icon + ('d' if is_day else 'n')},
    }


def converters(units):
    if units == 'metric':
        return (lambda c: round(c, 2)), (lambda s: round(s, 2))
    if units == 'imperial':
        return (lambda c: round(c * 9 / 5 + 32, 2)), (lambda s: round(s * 2.23694, 2))
    return (lambda c: round(c + 273.15, 2)), (lambda s: round(s, 2))


def city_json(city):
    return {'id': city['id'], 'name': city['name'], 'coord': city['coord'], 'country': city['country']}


# ---------------------------------------------------------------- handlers
def current_weather(params):
    city = find_city(params)
    tc, sp = converters(params.get('units'))
    now = int(time.time())
    w = conditions(city, now)
    out = {
        'coord': city['coord'], 'weather': [w['weather']], 'base': 'stations',
        'main': {'temp': tc(w['temp']), 'pressure': int(round(w['pressure'])), 'humidity': w['humidity'],
                 'temp_min': tc(w['temp_min']), 'temp_max': tc(w['temp_max'])},
        'visibility': w['visibility'], 'wind': {'speed': sp(w['speed']), 'deg': w['deg']},
    }
    if w['rain'] is not None:
        out['rain'] = {'3h': w['rain']}
    out.update({'clouds': {'all': w['clouds']}, 'dt': now,
                'sys': {'country': city['country'], 'sunrise': w['sunrise'], 'sunset': w['sunset']},
                'id': city['id'], 'name': city['name'], 'cod': 200})
    return out


def daily_forecast(params):
    city = find_city(params)
    try:
        cnt = max(1, min(16, int(params.get('cnt', 7))))
    except ValueError:
        raise ApiError(400, 'invalid cnt')
    tc, sp = converters(params.get('units'))
    lon = city['coord']['lon']
    today_noon = int(time.time()) // 86400 * 86400 + 43200
    days = []
    for i in range(cnt):
        dt = today_noon + i * 86400
        midnight = dt - 43200 - lon / 15 * 3600                # local solar midnight of that date
        temps = [temperature_c(city, midnight + h * 3600) for h in range(24)]
        at = lambda h: tc(temperature_c(city, midnight + h * 3600))
        w = conditions(city, int(midnight + 13 * 3600), force_day=True)
        # the day's sky and rain: the wettest of four samples through the day
        wet = max((conditions(city, int(midnight + h * 3600), force_day=True) for h in (1, 7, 13, 19)),
                  key=lambda s: (s['rain'] or 0, s['clouds']))
        w['weather'], w['rain'] = wet['weather'], wet['rain']
        entry = {'dt': dt,
                 'temp': {'day': at(13), 'min': tc(min(temps)), 'max': tc(max(temps)),
                          'night': at(23), 'eve': at(19), 'morn': at(7)},
                 'pressure': round(w['pressure'], 2), 'humidity': w['humidity'], 'weather': [w['weather']],
                 'speed': sp(w['speed']), 'deg': w['deg'], 'clouds': w['clouds']}
        if w['rain'] is not None:
            entry['rain'] = w['rain']
        days.append(entry)
    return {'city': city_json(city), 'cod': '200', 'message': 0, 'cnt': cnt, 'list': days}


def hourly_forecast(params):
    city = find_city(params)
    tc, sp = converters(params.get('units'))
    start = (int(time.time()) // 10800 + 1) * 10800
    entries = []
    for i in range(40):
        dt = start + i * 10800
        w = conditions(city, dt)
        entries.append({
            'dt': dt,
            'main': {'temp': tc(w['temp']), 'temp_min': tc(w['temp_min']), 'temp_max': tc(w['temp_max']),
                     'pressure': round(w['pressure'], 2), 'humidity': w['humidity']},
            'weather': [w['weather']], 'clouds': {'all': w['clouds']},
            'wind': {'speed': sp(w['speed']), 'deg': w['deg']},
            'dt_txt': time.strftime('%Y-%m-%d %H:%M:%S', time.gmtime(dt)),
        })
    return {'cod': '200', 'message': 0, 'cnt': len(entries), 'list': entries, 'city': city_json(city)}


def time_zone(params):
    try:
        lat, lon = (float(x) for x in params.get('location', '').split(','))
        if not (-90 <= lat <= 90 and -180 <= lon <= 180):
            raise ValueError
    except ValueError:
        return {'status': 'INVALID_REQUEST'}
    offset = utc_offset(lon)
    hours = offset // 3600
    tz_id = 'Etc/GMT' if hours == 0 else 'Etc/GMT%+d' % -hours
    name = 'GMT%s%02d:00' % ('-' if hours < 0 else '+', abs(hours))
    return {'dstOffset': 0, 'rawOffset': offset, 'status': 'OK', 'timeZoneId': tz_id, 'timeZoneName': name}


ROUTES = [('/forecast/daily', daily_forecast), ('/forecast', hourly_forecast),
          ('/weather', current_weather), ('/timezone/json', time_zone)]


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        params = {k: v[0] for k, v in parse_qs(url.query).items()}
        path = url.path.rstrip('/')
        handler = next((h for suffix, h in ROUTES if path.endswith(suffix)), None)
        if handler is None:
            return self.reply(404, {'cod': '404', 'message': 'not found'})
        try:
            self.reply(200, handler(params))
        except ApiError as e:
            self.reply(e.status, {'cod': str(e.status), 'message': e.message})

    def reply(self, status, obj):
        body = json.dumps(obj).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, format, *args):
        pass


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('listening on %d' % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
