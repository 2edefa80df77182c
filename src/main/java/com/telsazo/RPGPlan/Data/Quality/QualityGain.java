package com.telsazo.RPGPlan.Data.Quality;

import lombok.Data;

/**
 * The gain range of one quality, read from "min-max" in qualityGain.
 */
@Data
public class QualityGain {
	private final int min;
	private final int max;
}
