/*
 * Reply body holding the list of manufacturer entries.
 */
package com.velderel.fish.FishForum.ui.model;

import java.util.List;

public class BBS_FamousManufacturerResponse {
	public List<FamousManufacturerEntity> manufacturer;
}
