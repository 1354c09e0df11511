__d(function (global, require, module, exports) {
  var React = require('react');
  var ReactNative = require('react-native');
  function MRNDebug(props) {
    return React.createElement(ReactNative.Text, null, 'MRN debug');
  }
  ReactNative.AppRegistry.registerComponent('mrndebug', function () { return MRNDebug; });
}, 'rn_mrn_mrn-debug');
