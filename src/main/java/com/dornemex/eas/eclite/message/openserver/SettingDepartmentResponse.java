/*
 * The reply to a department move, with no fields beyond the base's.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetworkResponse;

public class SettingDepartmentResponse extends NetworkResponse {
}
