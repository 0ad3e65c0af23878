/*
 * The page side of the app's JS bridge, injected when a page has loaded.
 * Calls go to the app through window.prompt:
 *   "xuntong:<fn>:<cid>:<encoded JSON>" and "cloudhub://<ns>:<cid>/<fn>?<encoded JSON>" (cid 0: no callback).
 * Replies come back as XuntongJSBridge.handleMessageFromXT(cid, json) / CloudHubJSBridge.callback(cid, json),
 * json = {"success":"true"|"false","error":...,"errorCode":...,"data":...}; native events as
 * CloudHubJSBridge.trigger(name, params).
 */
(function () {
    if (window.XuntongJSBridge) {
        return;
    }
    var callbacks = {};
    var handlers = {};
    var nextId = 1;

    function invoke(name, params, callback) {
        var cid = 0;
        if (typeof callback === 'function') {
            cid = nextId++;
            callbacks[cid] = callback;
        }
        var data = params == null ? '' : encodeURIComponent(JSON.stringify(params));
        var dot = name.indexOf('.');
        if (dot > 0) {
            window.prompt('cloudhub://' + name.substring(0, dot) + ':' + cid + '/' + name.substring(dot + 1) + '?' + data);
        } else {
            window.prompt('xuntong:' + name + ':' + cid + ':' + data);
        }
    }

    function handleMessageFromXT(cid, msg) {
        var result = typeof msg === 'string' ? JSON.parse(msg) : msg;
        if (result && typeof result.success === 'string') {
            result.success = result.success === 'true';
        }
        var callback = callbacks[cid];
        if (callback) {
            delete callbacks[cid];
            callback(result);
        }
    }

    function on(name, handler) {
        handlers[name] = handler;
    }

    function trigger(name, params) {
        var handler = handlers[name];
        if (handler) {
            handler(params);
        }
    }

    window.XuntongJSBridge = {call: invoke, invoke: invoke, handleMessageFromXT: handleMessageFromXT, on: on};
    window.CloudHubJSBridge = {invoke: invoke, callback: handleMessageFromXT, on: on, trigger: trigger};
})();
