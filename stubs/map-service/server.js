/*
 * Stand-in for the GIS map server that the map page (src/main/assets/geomap/index.html) and the
 * app's feature details draw from, which can't be had here. It serves the shapes of goa.json:
 *   .../MapServer/<layer>/query?geometry=x,y&where=...&f=geojson  the features whose shape holds
 *                                                                  the point, with their properties
 *   .../MapServer/<layer>/query?where=...&returnExtentOnly=true    the extent of the matching ones
 *   .../MapServer/export?size=w,h&layers=show:...                  a plain placeholder image
 * Start: node stubs/map-service/server.js [port] (8090 if none); it listens on 127.0.0.1.
 */
"use strict";
const http = require("http");
const data = require("./goa.json");

const COMPARE = {
    "=": (a, b) => a === b, "!=": (a, b) => a !== b, "<>": (a, b) => a !== b,
    ">": (a, b) => a > b, ">=": (a, b) => a >= b, "<": (a, b) => a < b, "<=": (a, b) => a <= b
};

// A where clause: comparisons of fields, numbers and 'texts', joined by AND and OR, in parentheses
// or not. Gives a test of a feature's properties, or throws on what it can't read.
function parse(where) {
    const re = /\s*(?:'((?:[^']|'')*)'|(-?\d+(?:\.\d+)?)|(>=|<=|<>|!=|=|>|<|\(|\))|([A-Za-z_]\w*))/y;
    const text = where.trim(), t = [];
    const fail = () => { throw new Error("Unreadable where clause: " + where); };
    while (re.lastIndex < text.length) {
        const m = re.exec(text);
        if (!m) fail();
        t.push(m[1] !== undefined ? {value: m[1].replace(/''/g, "'")} : m[2] ? {value: Number(m[2])}
            : m[3] ? {op: m[3]} : {word: m[4]});
    }
    let i = 0;
    const keyword = w => t[i] && t[i].word && t[i].word.toUpperCase() === w && ++i;
    function operand() {
        const x = t[i++];
        if (!x || x.op) fail();
        return x.word !== undefined ? p => p[x.word] : () => x.value;
    }
    function comparison() {
        if (t[i] && t[i].op === "(") {
            i++;
            const inner = or();
            if (!t[i] || t[i++].op !== ")") fail();
            return inner;
        }
        const a = operand(), compare = t[i] && COMPARE[t[i++].op], b = operand();
        if (!compare) fail();
        return p => {
            let x = a(p), y = b(p);
            if (x === undefined || y === undefined) return false;
            if (x !== "" && y !== "" && !isNaN(x) && !isNaN(y)) {
                x = Number(x);
                y = Number(y);
            }
            return compare(x, y);
        };
    }
    function and() {
        let test = comparison();
        while (keyword("AND")) { const l = test, r = comparison(); test = p => l(p) && r(p); }
        return test;
    }
    function or() {
        let test = and();
        while (keyword("OR")) { const l = test, r = and(); test = p => l(p) || r(p); }
        return test;
    }
    const test = or();
    if (i < t.length) fail();
    return test;
}

function feature(f) {
    const [w, s, e, n] = f.box;
    return {type: "Feature", geometry: {type: "Polygon", coordinates: [[[w, s], [e, s], [e, n], [w, n], [w, s]]]},
        properties: f.properties};
}

function handle(req, res) {
    const url = new URL(req.url, "http://127.0.0.1");
    const q = url.searchParams;
    const send = (status, type, body) => {
        res.writeHead(status, {"Content-Type": type, "Access-Control-Allow-Origin": "*"});
        res.end(body);
    };
    const json = (status, body) => send(status, "application/json", JSON.stringify(body));
    if (/\/MapServer\/export$/.test(url.pathname)) {
        const [w, h] = (q.get("size") || "400,400").split(",").map(Number);
        return send(200, "image/svg+xml", `<svg xmlns="http://www.w3.org/2000/svg" width="${w}" height="${h}">`
            + `<rect width="100%" height="100%" fill="rgb(232,238,242)"/></svg>`);
    }
    const m = /\/MapServer\/(\d+)\/query$/.exec(url.pathname);
    const layer = m && data.layers.find(l => String(l.id) === m[1]);
    if (!layer) return json(404, {error: {code: 404, message: "No such layer or operation"}});
    let matches;
    try {
        matches = parse(q.get("where") || "1=1");
    } catch (e) {
        return json(400, {error: {code: 400, message: e.message}});
    }
    let found = layer.features.filter(f => matches(f.properties));
    if (q.get("geometry")) {
        const [x, y] = q.get("geometry").split(",").map(Number);
        found = found.filter(f => x >= f.box[0] && x <= f.box[2] && y >= f.box[1] && y <= f.box[3]);
    }
    if (q.get("returnExtentOnly") === "true") {
        const edge = (k, pick) => pick(...found.map(f => f.box[k]));
        return json(200, {extent: found.length ? {xmin: edge(0, Math.min), ymin: edge(1, Math.min),
            xmax: edge(2, Math.max), ymax: edge(3, Math.max)} : null});
    }
    json(200, {type: "FeatureCollection", features: found.map(feature)});
}

function start(port) {
    return http.createServer(handle).listen(port, "127.0.0.1");
}

module.exports = {start};

if (require.main === module) {
    const port = Number(process.argv[2] || 8090);
    start(port).on("listening", () => console.log(`Map service stand-in at http://127.0.0.1:${port}/nbss/rest/services/goa/`));
}
