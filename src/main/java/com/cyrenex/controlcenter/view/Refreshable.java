/*
 * Contract for an object that updates itself when refresh() is called.
 */
package com.cyrenex.controlcenter.view;

public interface Refreshable
{
  void refresh();
}
