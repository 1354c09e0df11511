/*
 * Each state's viewIndex is its slot in StateView's views array.
 */
package com.drarevel.android.presentation.base.state;

public enum LoadState {
  LOADING(1),
  ERROR(2),
  EMPTY(0),
  NORMAL(3);

  public int viewIndex;

  LoadState(int viewIndex){
    this.viewIndex = viewIndex;
  }
}
