// The script AndroidWebHook injects into H5 pages, in a vm context with fake timers and clocks.
// Run: node --test src/test/js/
const test = require('node:test');
const assert = require('node:assert');
const fs = require('node:fs');
const vm = require('node:vm');

const SCRIPT = fs.readFileSync(`${__dirname}/../../main/assets/68c111b1e7df6b35ab768a2abacffc69`, 'utf8');

test('x2 halves timer delays and doubles the clocks from then on; disabling restores real time without a jump', () => {
    let real = 1000000;
    let nextId = 1;
    const timers = new Map();
    const frames = [];
    const add = (repeat) => (fn, delay) => timers.set(nextId, {delay, repeat}) && nextId++;
    const clear = (id) => timers.delete(id);
    const g = {
        Date: class extends Date {
            constructor(...a) { if (a.length) super(...a); else super(real); }
            static now() { return real; }
        },
        performance: {now: () => real - 1000000},
        setTimeout: add(false), setInterval: add(true), clearTimeout: clear, clearInterval: clear,
        requestAnimationFrame: (cb) => frames.push(cb),
    };
    g.window = g;
    vm.createContext(g);
    vm.runInContext(SCRIPT, g);
    const run = (code) => vm.runInContext(code, g);
    const delays = (repeat) => [...timers.values()].filter((t) => t.repeat === repeat).map((t) => t.delay).pop();

    const interval = run('setInterval(function () {}, 100)');
    run('setTimeout(function () {}, 100)');
    assert.strictEqual(delays(false), 100);
    assert.strictEqual(run('Date.now()'), 1000000);

    real += 500;
    run('window.__sg_setSpeed(2)');
    assert.strictEqual(run('Date.now()'), 1000500);
    real += 1000;
    assert.strictEqual(run('Date.now()'), 1002500);
    assert.strictEqual(run('new Date().getTime()'), 1002500);
    assert.strictEqual(run('performance.now()'), 2500);
    run('setTimeout(function () {}, 100)');
    assert.strictEqual(delays(false), 50);
    // The interval started at x1 is restarted at the new pace.
    assert.strictEqual(delays(true), 50);
    // requestAnimationFrame's time is on performance.now's timeline: 100 ms after now reads 200 later.
    run('requestAnimationFrame(function (t) { frameTime = t; })');
    frames[0](1600);
    assert.strictEqual(g.frameTime, 2700);

    run('window.__sg_setEnable(false)');
    assert.strictEqual(run('Date.now()'), 1002500);
    real += 1000;
    assert.strictEqual(run('Date.now()'), 1003500);
    assert.strictEqual(run('performance.now()'), 3500);
    run('setTimeout(function () {}, 100)');
    assert.strictEqual(delays(false), 100);
    run(`clearInterval(${interval})`);
    assert.strictEqual(delays(true), undefined);
});
