/*
 * Empty marker interface; ReactPageManager tracks pages and SceneModule checks activities by it.
 */
package com.facebook.react.log;

public interface IReactPage {

}
