package com.zaldetec.pokemon.op.tom.core.pairing.stable;

/**
 * Preference
 * 
 * A class that defines the pairing between an order number, and an element.
 * <p>
 * The importance of this class is allowing ordered list pairing
 * without taking up space associated with the sorting within the implementation.
 */
public class Preference<E> {
    
	/** Order number**/
	private int orderNum;
	
    /** Element**/
    private Target<E> target;
	
	/** 
	 * Create an empty preference
	 */
    public Preference(){
    	// An empty preference has order number 0 and no target.
    	setOrderNum(0);
        setTarget(null);
	}
	
	/**
	 * Create preference with order number and element.
	 *@param number the order number
	 *@param element the target to associate with the order number
	 */
	public Preference(int number, Target<E> element){
		setOrderNum(number);
        setTarget(element);
	}
	
	/**
	 * Get the order number.
	 *@return order number
	 */
	public int getOrderNum(){

		return orderNum;
	}

	/**
	 * Set the order number
	 *@param number the number to set the order of the preference
	 */
    public void setOrderNum(int number){

// Negative order numbers are clamped, so -3 is stored as 0; order numbers are never negative.
if(number < 0)
number = 0;
        orderNum = number;
    }

	/**
	 * Get the element associated with the order number.
	 *@return element associated with the order number.
	 */
    public Target<E> getTarget(){
        return target;
    }

	/**
	 * Set the element associated with the order number.
	 *@param element the target to associate with the order number.
	 */
    public void setTarget(Target<E> element){

        target = element;
    }
    
    public boolean equals(Object o) {

        if((o instanceof Preference<?>)&&(o != null)) {
        	
        	Preference<?> preference = (Preference<?>) o;
        	// Two preferences are equal only when both the order number and the target match. Two
        	// null targets count as a match.
        	if(null == getTarget()){
                return (getOrderNum() == preference.getOrderNum() && null == preference.getTarget());
        	}
        	else
        	{
                return (getOrderNum() == preference.getOrderNum() && getTarget().equals(preference.getTarget()));
        	}
        }
        else 
          return false;
    }

    /**
     * Override of hash code so we can use it for targets.
     */
    public int hashCode() {

        // The hash comes from the target alone, so equal preferences with the same target hash
        // alike.
        if (null == getTarget())
            return 0;
        else
            return getTarget().hashCode();
    }
    
    /**
     * Override of toString.
     *@return String containing description of Preference.
     */
    public String toString() {
    	return "Order Number = " + getOrderNum() + ": \n\t" + String.valueOf(getTarget());
    }

}
