__d(function (global, require, module, exports) {
  var React = require('react');
  var ReactNative = require('react-native');
  function MovieDemo(props) {
    return React.createElement(ReactNative.Text, null, 'movie ' + (props.movieId || ''));
  }
  ReactNative.AppRegistry.registerComponent('MovieDemo', function () { return MovieDemo; });
}, 'rn_movie_demo');
