// The map service's base URL, the same as Constants.mapUrl; a page opened with ?mapUrl=... uses
// that instead.
var mapUrl = "http://203.0.113.10/nbss/rest/services/goa/";
var given = /[?&]mapUrl=([^&]*)/.exec(location.search);
if (given) {
    mapUrl = decodeURIComponent(given[1]);
}

var SERVICE = "Goa/MapServer/";
var GOA = [73.68, 14.89, 74.34, 15.80];

// The service's layers: legend name and colour; shown and where change as the app asks. Drawn in
// this order, the last shown on top.
var layers = {
    state: {id: 0, name: "State boundary", color: "rgb(66, 66, 66)"},
    district: {id: 1, name: "District boundary", color: "rgb(106, 27, 154)"},
    block: {id: 2, name: "Tehsil boundary", color: "rgb(21, 101, 192)"},
    panchayat: {id: 3, name: "Panchayat boundary", color: "rgb(0, 131, 143)"},
    cadastral: {id: 4, name: "Cadastral boundary", color: "rgb(109, 76, 65)"},
    swcCommand: {id: 7, name: "Proposed SWC command area", color: "rgb(174, 213, 129)"},
    streamOrder: {id: 8, name: "Stream order", color: "rgb(79, 195, 247)"},
    river: {id: 9, name: "Rivers", color: "rgb(2, 119, 189)"},
    swcProposed: {id: 5, name: "Proposed SWC structures", color: "rgb(239, 108, 0)"},
    swcExisting: {id: 6, name: "Existing SWC structures", color: "rgb(191, 54, 12)"},
    reference: {id: 10, name: "References", color: "rgb(117, 117, 117)"},
    fallow: {id: 11, name: "Fallow land", color: "rgb(249, 168, 37)"},
    lmu: {id: 12, name: "Land management units", color: "rgb(46, 125, 50)"}
};
var extent = GOA.slice();
var marks = {parcelMark: null, myMark: null};

function shownLayers() {
    return Object.keys(layers).filter(function (key) { return layers[key].shown; });
}

function quote(value) {
    return "'" + String(value).replace(/'/g, "''") + "'";
}

function mapSize() {
    var map = document.getElementById("map");
    return [map.clientWidth || 400, map.clientHeight || 600];
}

// Centres the extent on a point, with the given height in degrees and the map's shape.
function centre(lat, lon, span) {
    var size = mapSize(), width = span * size[0] / size[1];
    extent = [lon - width / 2, lat - span / 2, lon + width / 2, lat + span / 2];
}

function draw() {
    var shown = shownLayers(), defs = {};
    shown.forEach(function (key) {
        if (layers[key].where) {
            defs[layers[key].id] = layers[key].where;
        }
    });
    var size = mapSize();
    document.getElementById("mapImage").src = shown.length === 0 ? "" : mapUrl + SERVICE + "export?bbox=" + extent.join(",")
        + "&bboxSR=4326&size=" + size.join(",") + "&layers=show:" + shown.map(function (key) { return layers[key].id; }).join(",")
        + "&layerDefs=" + encodeURIComponent(JSON.stringify(defs)) + "&transparent=true&format=png&f=image";
    Object.keys(marks).forEach(function (id) {
        var style = document.getElementById(id).style, mark = marks[id];
        style.display = mark ? "block" : "none";
        if (mark) {
            style.left = (100 * (mark.lon - extent[0]) / (extent[2] - extent[0])) + "%";
            style.top = (100 * (extent[3] - mark.lat) / (extent[3] - extent[1])) + "%";
        }
    });
}

function show(key, where) {
    layers[key].shown = true;
    layers[key].where = where || null;
    draw();
}

function hide(key) {
    layers[key].shown = false;
    layers[key].where = null;
    draw();
}

function zoomToLayerState() {
    extent = GOA.slice();
    show("state");
}

function zoomToLayerDistrict(lat, lon, district) {
    centre(lat, lon, 0.5);
    show("district", "District = " + quote(district));
}

// Asks the service for the block's extent, then shows the block there.
function zoomToBlock(block) {
    var where = "Taluka = " + quote(block);
    return fetch(mapUrl + SERVICE + layers.block.id + "/query?where=" + encodeURIComponent(where) + "&returnExtentOnly=true&f=json")
        .then(function (response) { return response.json(); })
        .then(function (answer) {
            var e = answer.extent, size = mapSize();
            if (e) {
                centre((e.ymin + e.ymax) / 2, (e.xmin + e.xmax) / 2, Math.max(e.ymax - e.ymin, (e.xmax - e.xmin) * size[1] / size[0]));
            }
            show("block", where);
        });
}

// Shows the panchayats of the block around the given point.
function zoomToLayerBlock(lat, lon, state, district, block) {
    centre(lat, lon, 0.08);
    show("panchayat", "Taluka = " + quote(block));
}

// Shows the parcels of the panchayath around the given point and marks the chosen one.
function zoomToCadestrialBoundary(lat, lon, state, district, block, panchayath, surveyNo) {
    centre(lat, lon, 0.01);
    marks.parcelMark = {lat: lat, lon: lon, label: surveyNo};
    show("cadastral", "Panchayath = " + quote(panchayath));
}

function zoomToLayer(lat, lon) {
    marks.myMark = {lat: lat, lon: lon};
    centre(lat, lon, 0.02);
    draw();
}

function removeMyLayer() {
    marks.myMark = null;
    draw();
}

function addStateBoundary() { show("state"); }
function removeStateBoundary() { hide("state"); }
function addDistrictBoundary() { show("district"); }
function removeDistrictBoundary() { hide("district"); }
function addBlockBoundary() { show("block"); }
function removeBlockBoundary() { hide("block"); }
function addPanchayatBoundary() { show("panchayat"); }
function removePanchayatBoundary() { hide("panchayat"); }
function addCadestrialBoundary() { show("cadastral"); }
function removeCadestrialBoundary() { hide("cadastral"); }
function addProposed_SWC_Structure() { show("swcProposed"); }
function removeProposed_SWC_Structure() { hide("swcProposed"); }
function addExisting_SWC_Structure() { show("swcExisting"); }
function removeExisting_SWC_Structure() { hide("swcExisting"); }
function addProposed_SWC_Command_Area() { show("swcCommand"); }
function removeProposed_SWC_Command_Area() { hide("swcCommand"); }
function addStream_Order() { show("streamOrder"); }
function removeStream_Order() { hide("streamOrder"); }
function addRiver_Layer() { show("river"); }
function removeRiver_Layer() { hide("river"); }
function addReference() { show("reference"); }
function removeReference() { hide("reference"); }

function felloGOA(parameter, value) { show("fallow", parameter + " = " + quote(value)); }
function removeFellowGoa() { hide("fallow"); }
// The app hands the query builder's text with each ' turned into @.
function felloGOAQuery(query) { show("fallow", query.replace(/@/g, "'")); }
function lmuGOA(parameter, value) { show("lmu", parameter + " = " + quote(value)); }
function removeLMUGoa() { hide("lmu"); }
function lmuGOAQuery(query) { show("lmu", query.replace(/@/g, "'")); }

function escapeHtml(text) {
    return text.replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;");
}

// The legend of the layers shown, top first. The app loads it as data, so it holds no '#' or '%'.
function myFunctionLigend() {
    var rows = shownLayers().reverse().map(function (key) {
        var layer = layers[key];
        return "<div><span style=\"display:inline-block;width:14px;height:14px;background:" + layer.color + "\"></span> "
            + layer.name + (layer.where ? " <small>(" + escapeHtml(layer.where) + ")</small>" : "") + "</div>";
    });
    app.getLigend(rows.length ? rows.join("") : "<div>No layer shown</div>");
}

// A tap asks the service for what the top layer shown holds at that point.
document.getElementById("map").onclick = function (event) {
    var shown = shownLayers(), size = mapSize();
    if (shown.length === 0 || !window.app) {
        return;
    }
    var layer = layers[shown[shown.length - 1]];
    var lon = extent[0] + event.offsetX / size[0] * (extent[2] - extent[0]);
    var lat = extent[3] - event.offsetY / size[1] * (extent[3] - extent[1]);
    app.getJson(mapUrl + SERVICE + layer.id + "/query?geometry=" + lon.toFixed(6) + "," + lat.toFixed(6)
        + "&geometryType=esriGeometryPoint&inSR=4326&spatialRel=esriSpatialRelIntersects&where="
        + encodeURIComponent(layer.where || "1=1") + "&outFields=*&returnGeometry=false&f=geojson");
};
