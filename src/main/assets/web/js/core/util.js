// Drives NativePlayer and NativeVoice and shows the last event received.
(function () {
  function $(id) { return document.getElementById(id); }
  function show(source, name, data) {
    $('event').textContent = source + ' ' + name + ' ' + JSON.stringify(data);
  }
  window.onNativePlayerEvent = function (name, data) { show('lecteur', name, data); };
  window.onNativeVoiceEvent = function (name, data) { show('voix', name, data); };
  $('load').onclick = function () { NativePlayer.load($('url').value, $('kind').value, 0); };
  $('play').onclick = function () { NativePlayer.play(); };
  $('pause').onclick = function () { NativePlayer.pause(); };
  $('stop').onclick = function () { NativePlayer.stop(); };
  $('voice').onclick = function () { NativeVoice.start(); };
})();
