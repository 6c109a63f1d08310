/*
 * Example of the library's use: connects, runs each command given, prints its return code and
 * records, and disconnects.
 */
package br.gov.tordetra.sqladaj;

/**
 * Exemplo de uso: host usuario senha perfil comando [comando ...]
 * 
 */
public class Exemplo
{
    public static void main( String[] args )
    {
        if ( args.length < 5 )
        {
            System.err.println( "uso: Exemplo host[:porta] usuario senha perfil comando [comando ...]" );
            System.exit( 2 );
        }
        try
        {
            SQLAda sqlada = SQLAdaFactory.getInstance();
            sqlada.connect( args[1], args[2], args[3], args[0] );
            System.out.println( "Servidor: " + sqlada.getRecord() );
            for ( int i = 4; i < args.length; i++ )
            {
                System.out.println( args[i] + " -> " + sqlada.command( args[i] ) );
                while ( sqlada.hasNext() )
                    System.out.println( "    " + sqlada.getRecord() );
            }
            sqlada.disconnect();
        }
        catch( SQLAdaException e )
        {
            System.err.println( e.getMessage() );
            System.exit( 1 );
        }
    }
}
