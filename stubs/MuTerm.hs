-- Stand-in for MU-TERM, as MTT drives it through a Haskell interpreter (hugs); it proves nothing.
-- muterm reads menu answers, one a line, from standard input: it loads the op/ops, var/vars
-- and eq/rl statements that Maude gave, "transforms" the system (the rules stay as they are,
-- the system takes the transformation's name), exports it for CiME or AProVE and reports on it.
-- At the end of its input every menu answers 0, so it returns.
module MuTerm where

import IO

-- | A rewriting system: its name, symbols with their arities, variables and rules
data System = System { name :: String, sig :: [(String, Int)], vars :: [String], rules :: [(String, String)] }

-- | Runs the main menu on an empty system
muterm :: IO ()
muterm = do hSetBuffering stdout NoBuffering
            putStrLn "MU-TERM stand-in"
            mainMenu (System "R" [] [] []) Nothing

-- | Prints a prompt and reads a line; "0" at the end of the input
ask :: String -> IO String
ask prompt = do putStrLn prompt
                eof <- isEOF
                if eof then return "0" else getLine

-- | Main menu with the current and the transformed system
mainMenu :: System -> Maybe System -> IO ()
mainMenu cur tr = do
  c <- ask "1 file, 5 tools, 0 quit"
  case c of
    "1" -> fileMenu cur tr >>= uncurry mainMenu
    "5" -> toolsMenu cur tr >>= uncurry mainMenu
    "0" -> return ()
    _   -> mainMenu cur tr

-- | File menu: load a file or export the current system
fileMenu :: System -> Maybe System -> IO (System, Maybe System)
fileMenu cur tr = do
  c <- ask "file: 2 load, 3 export, 0 back"
  case c of
    "2" -> do path <- ask "file to load"
              ok <- ask "load it? (y/n)"
              s <- if ok == "y" then catch (readFile path >>= \t -> length t `seq` return (parseSystem t))
                                           (\e -> putStrLn ("Error: " ++ show e) >> return cur)
                                else return cur
              putStr (showSystem s)
              ask "press enter"
              fileMenu s Nothing
    "3" -> exportMenu cur tr >>= uncurry fileMenu
    "0" -> return (cur, tr)
    _   -> fileMenu cur tr

-- | Export menu: write the current system for CiME or AProVE, or take the transformed one
exportMenu :: System -> Maybe System -> IO (System, Maybe System)
exportMenu cur tr = do
  c <- ask "export: 4 CiME, 3 AProVE, 9 use the transformed system, 0 back"
  case c of
    "4" -> write cime >> exportMenu cur tr
    "3" -> write aprove >> exportMenu cur tr
    "9" -> ask "use it? (1 yes)" >>= \a -> exportMenu (if a == "1" then maybe cur id tr else cur) tr
    "0" -> return (cur, tr)
    _   -> exportMenu cur tr
 where write format = do path <- ask "file to write"
                         ok <- ask "write it? (y/n)"
                         if ok == "y" then writeFile path (format cur) >> putStrLn (name cur ++ " written to " ++ path)
                                      else return ()

-- | Tools menu: termination reports and transformations
toolsMenu :: System -> Maybe System -> IO (System, Maybe System)
toolsMenu cur tr = do
  c <- ask "tools: 1 termination, 2 transformation, 0 back"
  case c of
    "1" -> terminationMenu cur >> toolsMenu cur tr
    "2" -> transformationMenu cur tr >>= toolsMenu cur
    "0" -> return (cur, tr)
    _   -> toolsMenu cur tr

-- | Termination menu: a report of the system with the criterion chosen
terminationMenu :: System -> IO ()
terminationMenu s = do
  c <- ask "termination: 3 linear, 6 simple-mixed, 0 back"
  case lookup c [("3", "linear"), ("6", "simple-mixed")] of
    Just k  -> putStr ("Termination of " ++ name s ++ " with " ++ k ++ " polynomials: not proved by this stand-in\n"
                       ++ showSystem s) >> terminationMenu s
    Nothing -> if c == "0" then return () else terminationMenu s

-- | Transformation menu: the transformed system is named after the transformation
transformationMenu :: System -> Maybe System -> IO (Maybe System)
transformationMenu cur tr = do
  c <- ask "transformation: 1 Lucas, 2 Zantema, 3 Ferreira and Ribeiro, 4 Giesl and Middeldorp, 0 back"
  case lookup c [("1", "Lucas"), ("2", "Zantema"), ("3", "FerreiraRibeiro"), ("4", "GieslMiddeldorp")] of
    Just n  -> do if c == "4" then ask "variant" else return ""
                  ask "replacement map"
                  let t = cur { name = n }
                  putStr (showSystem t)
                  transformationMenu cur (Just t)
    Nothing -> if c == "0" then return tr else transformationMenu cur tr

-- | Reads the statements of a Maude module, one a line
parseSystem :: String -> System
parseSystem = foldl add (System "R" [] [] []) . map words . lines
 where add s ("op" : ws)   = declare s ws
       add s ("ops" : ws)  = declare s ws
       add s ("var" : ws)  = s { vars = vars s ++ takeWhile (/= ":") ws }
       add s ("vars" : ws) = s { vars = vars s ++ takeWhile (/= ":") ws }
       add s ("eq" : ws)   = rule s "=" ws
       add s ("rl" : ws)   = rule s "=>" ws
       add s _             = s
       declare s ws = let (fs, rest) = break (== ":") ws
                      in s { sig = sig s ++ [(f, length (takeWhile (/= "->") (drop 1 rest))) | f <- fs] }
       rule s arrow ws = let (l, r) = break (== arrow) ws
                         in s { rules = rules s ++ [(unwords l, unwords (takeWhile (/= ".") (drop 1 r)))] }

-- | The rules of a system, one a line
showRules :: System -> String
showRules s = concat [l ++ " -> " ++ r ++ "\n" | (l, r) <- rules s]

-- | A system as MU-TERM shows it
showSystem :: System -> String
showSystem s = "System " ++ name s ++ "\n" ++ showRules s

-- | A system in the format of CiME
cime :: System -> String
cime s = "let F = signature \"" ++ concat (punctuate [f ++ " : " ++ show a | (f, a) <- sig s]) ++ "\";\n"
         ++ "let X = vars \"" ++ unwords (vars s) ++ "\";\n"
         ++ "let " ++ name s ++ " = TRS F X \"\n" ++ concat [l ++ " -> " ++ r ++ ";\n" | (l, r) <- rules s] ++ "\";\n"
 where punctuate xs = zipWith (++) xs (map (const "; ") (drop 1 xs) ++ [""])

-- | A system in the format of AProVE
aprove :: System -> String
aprove s = "(COMMENT " ++ name s ++ ")\n(VAR " ++ unwords (vars s) ++ ")\n(RULES\n" ++ showRules s ++ ")\n"
