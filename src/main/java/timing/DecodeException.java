/*
 * Unchecked exception that carries only a message.
 */
package timing;

public class DecodeException extends RuntimeException {

	private static final long serialVersionUID = 7286140888240322498L;

	public DecodeException(String message){
		super(message);
	}
	
}
