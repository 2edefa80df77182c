/*
 * Gives each lore value an id and adds it to the matching registry of the plugin's lore manager.
 * Any subclass that is not BaseValueData must be an ExtendValueData.
 */
package com.telsazo.RPGPlan.Data.Lore;

import com.telsazo.RPGPlan.Data.Lore.Value.BaseValueData;
import com.telsazo.RPGPlan.Data.Lore.Value.ExtendValueData;
import com.telsazo.RPGPlan.RPGMain;

public abstract class AbstractValue {
	
	public abstract int getId();
	protected abstract void generateId();
	public abstract String getLore();
	public abstract int getScore();
	
	public boolean register() {
		this.generateId();
		if(this instanceof BaseValueData) {
			return RPGMain.instance.getRPGManager().getLoreManager().registerBaseLore((BaseValueData)this);
		} else {
			// The id is generated before this call, so the registry's duplicate check sees the new
			// id.
			return RPGMain.instance.getRPGManager().getLoreManager().registerExtendLore((ExtendValueData)this);
		}
	}
}
