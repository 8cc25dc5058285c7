/*
 * Keeps one shared list of prizes, replaced as a whole with setPrizes and queried by exact cost
 * with getPrizes.
 */
package com.meldelin.beautylab.android.util;

import com.meldelin.beautylab.android.entity.Prize;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase de utilidad para los premios
 * 
 *
 */
public class PrizesWrapper {

	private static PrizesWrapper instance;
	private List<Prize> prizes = new ArrayList<>();
	
	private PrizesWrapper() {
	}
	
	public static PrizesWrapper getInstance() {
		if (instance == null) {
			instance = new PrizesWrapper();
		}
		return instance;
	}
	
	public void setPrizes(List<Prize> prizes) {
		this.prizes = prizes;
	}
	
	/**
	 * Returns a new list of the prizes whose cost equals the argument, empty when none match; a
	 * null list passed to setPrizes makes this throw.
	 */
	public List<Prize> getPrizes(int cost) {
		List<Prize> prizes = new ArrayList<>();
		
		for (Prize item  : this.prizes) {
			if (item.getCost() == cost) {
				prizes.add(item);
			}
		}
		
		return prizes;
	}
}
