/*
 * Same permission flow as PermissionActivity, launched when the process name lacks ":service".
 */
package com.cyrenex.controlcenter.permission;

public class PermissionMainActivity extends PermissionActivity {
}
