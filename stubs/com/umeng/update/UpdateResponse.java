// Stand-in for Umeng update's com.umeng.update.UpdateResponse: the stand-in never finds an update, so none is made.
package com.umeng.update;

public class UpdateResponse {
}
