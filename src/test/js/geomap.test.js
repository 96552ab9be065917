// Runs the map page's script against the stand-in map service, with a fake page and a fake app.
const test = require("node:test");
const assert = require("node:assert");
const fs = require("fs");
const path = require("path");
const vm = require("vm");
const {start} = require("../../../stubs/map-service/server.js");

test("the map page draws the chosen area from the service and hands taps and its legend to the app", async () => {
    const server = start(0);
    await new Promise(resolve => server.on("listening", resolve));
    const base = `http://127.0.0.1:${server.address().port}/nbss/rest/services/goa/`;
    try {
        const elements = {};
        for (const id of ["map", "mapImage", "parcelMark", "myMark"]) {
            elements[id] = {style: {}, clientWidth: 400, clientHeight: 600};
        }
        const handed = {};
        const page = {
            document: {getElementById: id => elements[id]}, location: {search: "?mapUrl=" + encodeURIComponent(base)}, fetch,
            app: {getJson: url => { handed.json = url; }, getLigend: html => { handed.legend = html; }}
        };
        page.window = page;
        vm.createContext(page);
        vm.runInContext(fs.readFileSync(path.join(__dirname, "../../main/assets/geomap/map.js"), "utf8"), page);
        const image = () => new URL(elements.mapImage.src).searchParams;

        page.zoomToLayerDistrict(15.5, 74, "NORTH GOA");
        assert.ok(elements.mapImage.src.startsWith(base + "Goa/MapServer/export?"));
        assert.equal(image().get("layers"), "show:1");
        assert.deepEqual(JSON.parse(image().get("layerDefs")), {1: "District = 'NORTH GOA'"});
        assert.equal((await fetch(elements.mapImage.src)).headers.get("content-type"), "image/svg+xml");

        await page.zoomToBlock("Bardez");
        const [west, south, east, north] = image().get("bbox").split(",").map(Number);
        assert.ok(west <= 73.72 && east >= 73.90 && south <= 15.50 && north >= 15.65, image().get("bbox"));

        page.addRiver_Layer();
        page.felloGOA("Soil_Depth", "Shallow");
        page.zoomToCadestrialBoundary(15.5801, 73.7412, "GOA", "NORTH GOA", "Bardez", "Anjuna", "12/1");
        assert.equal(image().get("layers"), "show:1,2,4,9,11");
        assert.equal(Math.round(parseFloat(elements.parcelMark.style.left)), 50);
        elements.map.onclick({offsetX: 200, offsetY: 300});
        const found = await (await fetch(handed.json)).json();
        assert.deepEqual(found.features.map(f => f.properties.Slope), ["Steep"]);

        page.felloGOAQuery("Slope = @Level@ OR Erosion != @None@");
        assert.equal(JSON.parse(image().get("layerDefs"))[11], "Slope = 'Level' OR Erosion != 'None'");
        page.removeRiver_Layer();
        page.myFunctionLigend();
        assert.match(handed.legend, /^<div>.*Fallow land <small>\(Slope = 'Level' OR Erosion != 'None'\)<\/small>.*Cadastral boundary.*Tehsil boundary.*District boundary/);
        assert.doesNotMatch(handed.legend, /Rivers|[#%]/);
    } finally {
        server.close();
    }
});
